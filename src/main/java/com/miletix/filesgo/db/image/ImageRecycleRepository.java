/*
 * Singleton front for the image recycle DAO. It inserts and deletes ImageRecycle rows, lists and
 * counts them, and removes expired entries together with their files. The DAO is looked up once,
 * in the constructor. When the database is unavailable the DAO stays null, and each method then
 * does nothing or returns an empty list or 0. Every time-based query hands TimeUtils.currentTime()
 * to the DAO.
 */
package com.miletix.filesgo.db.image;

import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.TimeUtils;
import clean.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ImageRecycleRepository {
    private static final String TAG = "SourceRecycleRepository";

    private ImageRecycleDao imageRecycleDao;

    private ImageRecycleRepository() {
        ImageRecycleDatabase db = ImageRecycleDatabase.getDB(AppContext.getContext());
        imageRecycleDao = (db == null) ? null : db.getImageRecycleDao();
    }

    /**
     * Class initialization of this holder builds the singleton once, on the first getInstance
     * call.
     */
    private static class ImageRecycleRepositoryHolder {
        static final ImageRecycleRepository IMAGE_RECYCLE_REPOSITORY = new ImageRecycleRepository();
    }

    public static ImageRecycleRepository getInstance() {
        return ImageRecycleRepositoryHolder.IMAGE_RECYCLE_REPOSITORY;
    }

    public void insertList(ImageRecycle... images) {
        if (imageRecycleDao != null) {
            imageRecycleDao.insertList(images);
        }
    }

    public void delete(ImageRecycle... images) {
        if (imageRecycleDao != null) {
            imageRecycleDao.delete(images);
        }
    }

    /**
     * Never returns null: a missing DAO and a null DAO result both yield a new empty ArrayList, so
     * callers can iterate directly.
     */
    public List<ImageRecycle> getSourceRecycleList(int sourceType, long timeOut) {
        long current = TimeUtils.currentTime();
        List<ImageRecycle> sourceRecycleList = null;

        if (imageRecycleDao != null) {
            sourceRecycleList = imageRecycleDao.getSourceRecycleList(sourceType, current);
        }

        if (sourceRecycleList == null) {
            return new ArrayList<>();
        }
        return sourceRecycleList;
    }

    /**
     * Returns 0 when no DAO exists; otherwise returns the DAO's count for the current time.
     */
    public int getImageRecycleCount(long timeOut) {
        long current = TimeUtils.currentTime();
        int pictAndVoiCount = 0;
        if (imageRecycleDao != null) {
            pictAndVoiCount = imageRecycleDao.getImageRecycleCount(current);
        }
        return pictAndVoiCount;
    }

    public void deleteOverTime(long timeOut) {
        try {
            long current = TimeUtils.currentTime();
            if (imageRecycleDao != null) {
                // The expired rows are fetched first, so each file's newPath is known before the
                // row is removed.
                List<ImageRecycle> imageRecycles = imageRecycleDao.getImageRecycleOverTime(current);
                if (imageRecycles != null && imageRecycles.size() > 0) {
                    for (ImageRecycle img : imageRecycles) {
                        // Files on disk are deleted before their rows. If an exception stops this
                        // loop, the catch below swallows it and every fetched row stays in the
                        // table.
                        FileUtils.deleteFile(img.getNewPath());
                    }
                    // Converts the list to an array to fit the varargs delete, which removes all
                    // fetched rows in one call.
                    imageRecycleDao.delete(imageRecycles.toArray(new ImageRecycle[imageRecycles.size()]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByUuid(String uuId) {
        if (imageRecycleDao != null) {
            imageRecycleDao.deleteByUuid(uuId);
        }
    }

    public List<ImageRecycle> getImageRecycleByUuid(String uuId) {
        List<ImageRecycle> sourceRecycleList = null;
        if (imageRecycleDao != null) {
            sourceRecycleList = imageRecycleDao.getImageRecycleByUuid(uuId);
        }
        if (sourceRecycleList == null) {
            return new ArrayList<>();
        }
        return sourceRecycleList;
    }

    public void closeDB() {
        ImageRecycleDatabase db = ImageRecycleDatabase.getDB(AppContext.getContext());
        if (db != null) {
            db.close();
        }
    }


}
