package clean;

/**
 * A list that an app bar drives from its own fling: it ends the programmatic nested scroll (a())
 * and scrolls by the offsets handed to it (a(dx, dy)).
 */
public interface biz {
    void a();

    void a(int dx, int dy);
}
