package unnamed;

/**
 * The sticker package entry a story sticker came from; StickerData only keeps the reference.
 */
public final class StickerModel {
}
