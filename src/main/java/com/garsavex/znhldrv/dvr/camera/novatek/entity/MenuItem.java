package com.garsavex.znhldrv.dvr.camera.novatek.entity;

import java.util.List;

/**
 * One setting of the camera's menu (3031): its command and its options in the camera's order.
 */
public class MenuItem {

    private final int cmd;
    private final List<MenuOption> option;

    public MenuItem(int cmd, List<MenuOption> option) {
        this.cmd = cmd;
        this.option = option;
    }

    public int getCmd() {
        return cmd;
    }

    public List<MenuOption> getOption() {
        return option;
    }
}
