package com.lorriria.nt.ability.plugin.config;

/**
 * A file handed back to the game, by its path.
 */
public class FileBean {
    private String path;

    public FileBean() {
    }

    public void setPath(String path) {
        this.path = path;
    }
}
