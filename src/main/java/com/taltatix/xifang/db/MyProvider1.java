/*
 * An AndroidX FileProvider subclass with no members of its own, so it behaves exactly as
 * FileProvider.
 */
package com.taltatix.xifang.db;

import androidx.core.content.FileProvider;

public class MyProvider1 extends FileProvider {

}
