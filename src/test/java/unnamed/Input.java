package unnamed;

// Test access to the canvas's pointer entry, which the emulator calls on a click.
public final class Input {
    /**
     * The type is passed on to Game.touch unchanged.
     */
    public static void touch(int x, int y, int type) {
        Game.touch(x, y, type);
    }
}
