package d.a.c.a.f.loader;

/** A request's callback slot; nothing sets one. */
public interface ImageCallback {
}
