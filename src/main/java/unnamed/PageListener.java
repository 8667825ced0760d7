package unnamed;

// Told by a ScrollView which page (1-based) the user picked.
public interface PageListener {
    /**
     * Implementations indexing arrays must subtract one, since the first page is 1.
     */
    void onPageSelected(int page);
}
