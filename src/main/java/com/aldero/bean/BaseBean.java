/*
 * Empty abstract root. Each bean that extends it becomes Serializable without declaring the
 * interface itself.
 */
package com.aldero.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable
{
}
