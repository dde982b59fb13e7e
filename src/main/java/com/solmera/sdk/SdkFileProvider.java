package com.solmera.sdk;

import androidx.core.content.FileProvider;

/**
 * Hands the downloaded update to the installer; registered in the manifest with its paths.
 */
public class SdkFileProvider extends FileProvider {
}
