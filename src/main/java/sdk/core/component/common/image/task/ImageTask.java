package sdk.core.component.common.image.task;

import d.a.c.a.f.loader.ImageRequest;

/** One step of an image request's pipeline; a step queues the next with request.addTask. */
public interface ImageTask {
    /**
     * A short step name, such as "disk_cache".
     */
    String getName();

    /**
     * Either queues the next step or reports to the request's listener.
     */
    void execute(ImageRequest request);
}
