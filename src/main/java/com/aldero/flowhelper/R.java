package com.aldero.flowhelper;

public final class R {}
