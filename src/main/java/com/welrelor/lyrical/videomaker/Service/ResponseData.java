package com.welrelor.lyrical.videomaker.Service;

/**
 * The content server's answer: {"data": ...}, a template list for getEffectsList, a small object
 * for videoCount.
 */
public class ResponseData<T> {

    /**
     * This is null when the answer has no "data" key.
     */
    private T data;

    public T getData() {
        return data;
    }
}
