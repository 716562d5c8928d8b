package com.qq.e.dl.parser;

/**
 * Turns a template's text into its node tree.
 */
public interface TemplateSource {

    /**
     * The root node, or null when the text holds no template.
     */
    TemplateNode parse(String content);
}
