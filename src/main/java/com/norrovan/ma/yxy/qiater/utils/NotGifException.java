/*
 * Plain checked exception that only carries an optional message to callers, which must catch or
 * declare it.
 */
package com.norrovan.ma.yxy.qiater.utils;

public class NotGifException extends Exception{
    public NotGifException() {
        super();
    }
    public NotGifException(String str) {
        super(str);
    }
}
