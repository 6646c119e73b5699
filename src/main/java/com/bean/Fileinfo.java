package com.bean;

/**
 * One entry of a fileinfo.json: file, sum and length, as LocalFile holds them.
 */
public class Fileinfo extends LocalFile {
}
