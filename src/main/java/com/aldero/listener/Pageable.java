package com.aldero.listener;

/**
 * 
 * ClassName:Pageable <br/>
 * Function: 可分页加载接口(可以不必实现本接口下的方法即可以实现分页加载的功能..)，只作为简单标识 此接口可以用与常用的列表的分页加载<br/>
 */
public interface Pageable {

}
