/*
 * Empty FileProvider subclass, giving the SDK a provider class of its own.
 */
package cn.norrovia.base;

import androidx.core.content.FileProvider;

public class ULFileProvider extends FileProvider {

}
