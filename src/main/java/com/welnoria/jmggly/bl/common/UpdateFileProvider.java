/*
 * Subclasses FileProvider without changes, so it can be declared under its own class name.
 */
package com.welnoria.jmggly.bl.common;

import androidx.core.content.FileProvider;

public class UpdateFileProvider  extends FileProvider {


}
