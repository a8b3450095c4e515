package com.app.pleasecard.api.model;

/**
 * Интерфейс для ответов, которые сами подготавливают свои данные.
 */
public interface Preparable {
    /**
     * Implementations adjust their own parsed fields in place, e.g. by dropping duplicates.
     */
    void prepare();
}
