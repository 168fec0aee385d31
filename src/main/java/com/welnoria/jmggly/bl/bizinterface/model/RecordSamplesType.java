package com.welnoria.jmggly.bl.bizinterface.model;

/**
 * Response wrapper for the finished-recording categories (scene 1027): the same shape as the text
 * template categories.
 */
public class RecordSamplesType extends TextSamplesType {
}
