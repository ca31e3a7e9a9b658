package com.cytenia.base;

/**
 * One row of the "encryption_config" table, which has the same columns as "default_config".
 */
public class EncryptionConfigEntry extends DefaultConfigEntry {
}
