package com.cytenia.ads.plugins;

/**
 * Base class of the network adapters (com.cytenia.adapter.*), which need a no-argument
 * constructor for PluginsManager.
 */
public abstract class IAdPluginAdapter implements IAdPlugin {
}
