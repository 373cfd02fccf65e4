/*
 * Empty FileProvider subclass, so all content URI handling comes from the androidx FileProvider
 * base class.
 */
package com.telrebex.vd

import androidx.core.content.FileProvider

class GenericFileProvider: FileProvider() {
}
