package unnamed;

import java.util.Random;

/**
 * A {@link RandomProvider} that keeps one {@link Random} per thread.
 */
public final class ThreadRandom extends RandomProvider {
	public ThreadRandom() {
		super();
	}

	/**
	 * Each thread gets its own Random, so no Random instance is ever shared between threads.
	 */
	private final RandomThreadLocal storage = new RandomThreadLocal();

	@Override
	public Random getRandom()
	{
		return (Random) storage.get();
	}
	
}
