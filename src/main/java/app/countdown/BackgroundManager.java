/*
 * Keeps the background image record of a countdown. Source 3 marks a non-web resource whose URI is
 * kept as the path. Source 1 marks a web image or file whose relative path resolves under the
 * app's backgrounds directory, and only source 1 records have a file that deleteFile removes.
 * setBackground picks between the two from the image URL and saves the result.
 */
package app.countdown;

import android.text.TextUtils;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.data.db.models.Background;
import com.brivetor.countdownplus.data.db.models.BackgroundDao;
import com.brivetor.countdownplus.data.db.models.Countdown;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class BackgroundManager extends EntityManager<Background> {

    private final Query<Background> sourceQuery;

    BackgroundManager(App app, DataStore manager, AbstractDao<Background, Long> dao, EventBus bus) {
        super(app, manager, dao, bus);

        QueryBuilder<Background> qb = dao.queryBuilder();
        Property source = BackgroundDao.Properties.Source;
        // Matches backgrounds whose source is 0 or 3.
        qb.whereOr(source.eq(0), source.eq(3));
        sourceQuery = qb.build();
    }

    private void fillBackground(Background background, String imageUrl, String thumbnailUrl, String fullUrl, String filePath) {
        // A non-null split means the URL names a non-web resource, and any web URLs left from an
        // earlier image are then cleared.
        String[] resourceName = Background.splitNonWebUri(imageUrl);
        if (resourceName != null) {
            // Local resource
            background.setSource(3);
            background.setPath(imageUrl);
            background.setImageUrl(null);
            background.setFullUrl(null);
            background.setThumbnailUrl(null);
        }
        else {
            // Web image or local file
            background.setSource(1);
            background.setPath(filePath);
            background.setImageUrl(imageUrl);
            background.setThumbnailUrl(thumbnailUrl);
            background.setFullUrl(fullUrl);
        }

        save(background);
    }

    public void deleteBackground(Background background) {
        // The file is deleted first because deleteFile reads its path from the record.
        deleteFile(background);
        delete(background);
    }

    public void saveBackground(Background background) {
        save(background);
    }

    public boolean deleteFile(Background background) {
        // Only source 1 backgrounds have a file. The method returns false for other sources, for a
        // missing file, or when the delete fails.
        if (background.getSource() == 1) {
            File imageFile = getBackgroundFile(background);
            if (imageFile != null && imageFile.exists()) {
                return imageFile.delete();
            }
        }

        return false;
    }

    public Background getOrCreateBackground(Countdown countdown) {
        Background background = countdown.getBackground();
        if (background == null) {
            background = new Background();
            // A new background takes the countdown id as its position and is not saved until
            // fillBackground runs.
            background.setPosition(countdown.getId());
        }

        return background;
    }

    public Background setBackground(Countdown countdown, String imageUrl, String thumbnailUrl, String fullUrl, String filePath) {
        // An existing background is always refilled and saved, even with all three URLs empty.
        // Without one, having no image means nothing is created and null is returned.
        boolean hasImage = !TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(thumbnailUrl) ||
                !TextUtils.isEmpty(fullUrl);

        Background background = countdown.getBackground();
        if (background == null) {
            if (!hasImage) {
                return null;
            }

            background = getOrCreateBackground(countdown);
        }

        fillBackground(background, imageUrl, thumbnailUrl, fullUrl, filePath);
        return background;
    }

    public File getBackgroundFile(Background background) {
        String filePath = background.getPath();
        // Non-file sources or an empty path give null; otherwise the stored relative path is
        // resolved inside the backgrounds directory.
        if (background.getSource() != 1 || TextUtils.isEmpty(filePath)) {
            return null;
        }

        return new File(AppFiles.getBackgroundsDir(app), filePath);
    }

    public Query<Background> newSourceQuery() {
        return sourceQuery.forCurrentThread();
    }
}
