/*
 * A Background image record for a draft: built once with id and position -1, so it is not a
 * database row. The setters for image, thumbnail and full URLs are overridden to do nothing, so
 * those values can only be set through the constructor or copyOf. Source and path stay writable,
 * which the EventDraft image setters rely on.
 */
package e.c.a.i.events.draft;

import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.Countdown;

import java.lang.ref.WeakReference;

public class ImageRecordCopy extends Background {

    public ImageRecordCopy(int srcType, String path, String imageUrl, String thumbnailUrl, String fullUrl, String tag) {
        super(-1L);

        // The constructor calls super's setters directly, since this class's own URL setters
        // ignore their input.
        super.setSource(srcType);
        super.setPath(path);
        super.setImageUrl(imageUrl);
        super.setThumbnailUrl(thumbnailUrl);
        super.setFullUrl(fullUrl);
        super.setTag(tag);

        super.setPosition(-1L);
    }

    /**
     * Creates an event image record copy object out of the given image record
     */
    public static ImageRecordCopy copyOf(Background record) {
        // A null record gives null, which EventDraft treats as no image.
        if (record == null)
            return null;

        return new ImageRecordCopy(
                record.getSource(), record.getPath(), record.getImageUrl(), record.getThumbnailUrl(),
                record.getFullUrl(), record.getTag()
        );
    }

    @Override
    public void setImageUrl(String imageUrl) {
        // no-op
    }

    @Override
    public void setThumbnailUrl(String thumbnailUrl) {
        // no-op
    }

    @Override
    public void setFullUrl(String fullUrl) {
        // no-op
    }

    public void attachTo(Countdown cd) {
        new WeakReference<>(cd);
    }
}
