package model;

import java.util.ArrayList;

/**
 * A list shared by the screens; MainActivity touches it when its class is loaded.
 */
public final class SharedLists {
    public static final ArrayList items = new ArrayList<>();
}
