package com.dorravik.newvideotwo.util2;

/**
 * 占位符类
 */
public class ReservedHolder {
}
