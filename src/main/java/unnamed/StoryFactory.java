package unnamed;

public interface StoryFactory {
    StorySession create(Route route, StoryOptions options);

    StoryFactory FACTORY = new DefaultStoryFactory();

    /**
     * Interface fields are static, so begin() runs when this interface is first initialized.
     */
    boolean begun = begin();

    // Runs once while the interface is being initialized
    static boolean begin() {
        new Warmup(null, 1);
        return true;
    }
}
