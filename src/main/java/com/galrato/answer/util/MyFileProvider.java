package com.galrato.answer.util;

import androidx.core.content.FileProvider;

/**
 * 实际功能由androidx.core.content.FileProvider实现
 */
public class MyFileProvider extends FileProvider {
}
