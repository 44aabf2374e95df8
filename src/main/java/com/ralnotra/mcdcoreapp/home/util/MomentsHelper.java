package com.ralnotra.mcdcoreapp.home.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.model.AppOpenCountRange;
import com.ralnotra.mcdcoreapp.home.model.DateFormat;
import com.ralnotra.mcdcoreapp.home.model.Moments;
import com.ralnotra.mcdcoreapp.home.network.MomentsRequest;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.RequestManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class for providing helper methods related to Moments Card.
 *
 */
public class MomentsHelper {

    private static final int AUDIENCE_LOGGED_IN = 1;
    private static final int AUDIENCE_NOT_LOGGED_IN = 2;

    private static final String TAG = HomeHelper.class.getSimpleName();

    private static Boolean mIsMomentsEnable = null;
    private static boolean mShouldIncrementAppCount;
    private static String mMomentsArchLogoUrl;

    public static final ConcurrentHashMap<String, Boolean> IN_PROGRESS_REQUEST_QUEUE =
            new ConcurrentHashMap<>();

    private MomentsHelper() {
        //NO-OP
    }

    public static void getMomentsData(@NonNull Context context,
                                      @NonNull AsyncListener<Moments> listener) {
        ServerConfig serverConfig = ServerConfig.getSharedInstance();
        String momentsUrl = serverConfig.getLocalizedStringForKey(
                "user_interface.home_page.homeMoments.en_url");
        MomentsRequest momentsRequest = new MomentsRequest(momentsUrl);
        RequestManager momentsRequestManager = RequestManager.register(context);
        momentsRequestManager.processRequest(momentsRequest, listener);
    }

    /**
     * This function is used to filter the acquired moments applicable for the current
     * config entity based on date, time, audience, impression count and app count,
     * also keeping triggered "register" moments.
     *
     * @param momentsArrayList acquired moments list from service
     * @return filteredMomentsList-> related moments list on basis of current config
     */
    public static List<Moments.Moment> getFilteredMoments(List<Moments.Moment> momentsArrayList) {
        List<Moments.Moment> filteredMomentsList = new ArrayList<>();
        for (Moments.Moment moment : momentsArrayList) {
            // Date and audience are hard gates; only moments that pass both get the count checks
            // or the registration exception below.
            if (isMomentApplicableForCurrentDate(moment) && isMomentAudienceCompatible(moment)) {
                if (conditionsForMoments(moment)) {
                    filteredMomentsList.add(moment);
                } else if (checkIfRegistrationEvent(moment)) {
                    filteredMomentsList.add(moment);
                }
            }
        }
        return filteredMomentsList;
    }

    public static boolean checkIfRegistrationEvent(Moments.Moment moment) {
        return TextUtils.equals(moment.getCriteria().getEvents(), "register")
                && isRegisterEvenTriggered();
    }

    /**
     * Checks for {@link Moments} impression count exceeded or not and moment has app count to
     * display
     *
     * @param moment MomentEntity to be checked
     * @return true/false based on criteria like impression count and app count
     */
    private static boolean conditionsForMoments(Moments.Moment moment) {
        // A moment with no stored impression entry passes this part; once an entry exists, its
        // stored count must stay above zero. The app-open check applies in both cases.
        return (!isMomentIdExistsInICPreferences(moment.getClassification().getId())
                || isMomentImpressionCountRemaining(moment)) && isMomentCompatibleWithAppCount(
                moment);
    }

    /**
     * Checks if the moment is applicable for current date or not
     *
     * @param moment Moment for which the checks are to be performed
     * @return boolean value whether the moments are to be displayed on the home screen
     */
    private static boolean isMomentApplicableForCurrentDate(Moments.Moment moment) {
        boolean result = false;

        // A moment without criteria, or with an empty date list, is never applicable. Any one
        // matching range is enough.
        if (moment.getCriteria() != null) {

            List<DateFormat> dates = moment.getCriteria().getDates();

            if (!dates.isEmpty()) {

                for (DateFormat dateFormat : dates) {

                    if (isCurrentDateLiesBetweenDaterange(dateFormat)) {

                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks whether the current date lies b/w the date range provided
     *
     * @param dateFormat Date range display criteria
     * @return boolean value
     */
    private static boolean isCurrentDateLiesBetweenDaterange(DateFormat dateFormat) {

        boolean result = false;
        Date currentDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String actualStartDate = dateFormat.getStartDate();
        String actualEndDate = dateFormat.getEndDate();

        // Both ends must be present, and both must parse as MM/dd/yyyy; otherwise the range does
        // not match and a parse failure is only logged.
        if (!TextUtils.isEmpty(actualStartDate) && !TextUtils.isEmpty(actualEndDate)) {

            try {

                Date startDate = simpleDateFormat.parse(actualStartDate);
                Date endDate = simpleDateFormat.parse(actualEndDate);

                // The end date is inclusive up to its last second
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);

                endDate = calendar.getTime();

                // Both bounds are inclusive. The start is midnight of its day and the end is
                // 23:59:59 of its day. The time-of-day window must also match.
                if (!currentDate.before(startDate) && !currentDate.after(endDate)
                        && isCurrentTimeLiesBetweenTimeRange(dateFormat)) {
                    result = true;
                }

            } catch (ParseException e) {

                Log.d(TAG, e.getLocalizedMessage(), e);
            }
        }
        return result;
    }

    /**
     * Checks whether the current time is between start time and end time provided in the moment
     *
     * @param dateFormat time format config provided in the moment
     * @return boolean value
     */
    private static boolean isCurrentTimeLiesBetweenTimeRange(DateFormat dateFormat) {

        boolean result = false;
        Date date = new Date();
        // Values parsed with only HH:mm all fall on the same base day, so the comparison below is
        // by time of day only.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        String startTime = dateFormat.getTime().getStart();
        String endTime = dateFormat.getTime().getEnd();
        String currentTime;

        // An empty start or end time makes the whole date range fail, not just the time check.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {

            try {

                Date crntTime;
                Date dateStart = sdf.parse(startTime);
                Date dateEnd = sdf.parse(endTime);
                currentTime = sdf.format(date);
                // The current time is formatted and parsed again so it drops seconds and the date,
                // which makes it comparable with the parsed bounds.
                crntTime = sdf.parse(currentTime);

                // Both ends are inclusive to the minute. For example, a window from 10:00 to 14:30
                // matches at 14:30 but not at 14:31. A window whose start is after its end matches
                // no time.
                if (!crntTime.before(dateStart) && !crntTime.after(dateEnd)) {//between

                    result = true;
                }
            } catch (ParseException e) {

                Log.d(TAG, e.getLocalizedMessage(), e);
            }
        }
        return result;
    }

    /**
     * Check whether the {@link Moments} audience is compatible for current config entity
     * depending upon user state login or logout
     *
     * @param moment MomentEntity
     * @return true/false based on audience criteria.
     */
    private static boolean isMomentAudienceCompatible(Moments.Moment moment) {
        boolean result = false;

        // Audience 1 requires a logged-in user and 2 requires a logged-out user. Any other value
        // shows the moment to everyone. Missing criteria give false.
        if (moment.getCriteria() != null) {

            int audience = moment.getCriteria().getAudience();
            boolean status = AccountHelper.isUserLoggedIn();

            if (audience == AUDIENCE_LOGGED_IN) {
                result = (status);
            } else if (audience == AUDIENCE_NOT_LOGGED_IN) {
                result = !(status);
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Checks whether impression count of the given {@link}Moments moment is remaining or not.
     *
     * @param moment MomentEntity
     * @return boolean value
     */
    private static boolean isMomentImpressionCountRemaining(Moments.Moment moment) {
        // getExistingImpressionCount returns -1 when the id is absent, so an absent entry counts
        // as no impressions remaining.
        int impressionCount = getExistingImpressionCount(moment.getClassification().getId());
        return impressionCount > 0;
    }

    /**
     * Checks if the moment can be displayed depending upon the app count
     *
     * @param moment MomentEntity to be checked
     * @return true/false based on app count configuration made on server side.
     */
    private static boolean isMomentCompatibleWithAppCount(Moments.Moment moment) {

        int appCount = getAppCount();
        List<AppOpenCountRange> appOpenCountRangeList = moment.getCriteria().getAppOpenCountRanges();

        // An app count of 0 means no launch has been counted yet, and then every moment passes. A
        // null or empty range list also places no limit.
        return appCount == 0 || appOpenCountRangeList == null || appOpenCountRangeList.isEmpty() ||
                isMomentCompatibleExtended(false, appCount, appOpenCountRangeList);
    }

    /**
     * Linear iteration of each app count range and comparison of app count according to
     * start count and end count.
     *
     * @param momentCompatible false intially.
     * @param appCount         count incremented after each app launch.
     * @param list             of app count range acquired from server.
     * @return true/false based on app count ranges.
     */
    private static boolean isMomentCompatibleExtended(boolean momentCompatible, int appCount,
                                                      List<AppOpenCountRange> list) {
        boolean momentCompl = momentCompatible;
        for (AppOpenCountRange range : list) {
            int startCount = range.getStartCount();
            int endCount = range.getEndCount();
            // A 0–0 range means "no limit" only when it is the sole range. Beside other ranges it
            // is ignored.
            if (startCount == 0 && endCount == 0) {
                if (list.size() == 1) {
                    momentCompl = true;
                }
            } else if (appCount >= startCount && appCount <= endCount) {
                momentCompl = true;
            }
            if (momentCompl) {
                break;
            }
        }
        return momentCompl;
    }

    /**
     * Returns the first moment that is a "register" moment while the register event is stored, or
     * null when none qualifies.
     */
    public static Moments.Moment getMomentByRegisterEvent(List<Moments.Moment> moments) {
        for (Moments.Moment moment : moments) {
            if (checkIfRegistrationEvent(moment)) {
                return moment;
            }
        }

        return null;
    }

    /**
     * Checks if the stored event type is "register".
     *
     * @return true/false if registration event occurred or not.
     */
    private static boolean isRegisterEvenTriggered() {
        return (getMomentEventType() != null && getMomentEventType()
                .equalsIgnoreCase("register"));
    }

    /**
     * Sorts the filtered moments according to the rank property received in each moments.
     *
     * @param filteredMoments List of filtered moments
     * @return sorted filtered moments list
     */
    public static List<Moments.Moment> getMomentsSortedByRank(List<Moments.Moment> filteredMoments) {
        // Lower rank comes first. Collections.sort is stable, so moments with equal ranks keep
        // their incoming order. The list passed in is sorted in place and returned.
        Collections.sort(filteredMoments, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareMomentRanks((Moments.Moment) o1, (Moments.Moment) o2);
            }

            public int compareMomentRanks(Moments.Moment element, Moments.Moment element2) {
                if (element.getCriteria().getRank() < element2.getCriteria().getRank()) {
                    return -1;
                } else if (element.getCriteria().getRank() > element2.getCriteria().getRank()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return filteredMoments;
    }

    /**
     * Filter out first time use moments from given list of moments
     *
     * @param filteredMoments List of moments
     * @return first time use moments
     */
    public static List<Moments.Moment> getMomentByFirstTimeUse(List<Moments.Moment> filteredMoments) {
        List<Moments.Moment> momentList = new ArrayList<>();
        for (Moments.Moment moment : filteredMoments) {
            if (moment.getCriteria().getFirstTimeUse()) {
                momentList.add(moment);
            }
        }
        return momentList;
    }

    /**
     * {@code O(n)} time complexity of checking and adding impression count in preferences.
     *
     * @param id              momentId
     * @param impressionCount number of times moment is seen by user
     */
    public static void addICInPreferences(int id, int impressionCount) {
        String sharedPrefString = AppCoreUtils.getStringFromSharedPreference(
                "MOMENTS_IMPRESSION_COUNT");
        StringBuilder stringBuilder;
        if (TextUtils.isEmpty(sharedPrefString)) {
            /*Create new String with ID:IC initially*/
            stringBuilder = new StringBuilder(id + ":" + impressionCount);
        } else {
            // The id is looked up as a whole "id:" entry, not as plain text.
            if (indexOfEntry(sharedPrefString, id) != -1) {
                /* If ID exist then replace its new IC only in the string built*/
                stringBuilder = new StringBuilder(sharedPrefString);
                // The index points just past "id:", at the first digit of the stored count.
                int index = indexOfEntry(sharedPrefString, id) + String.valueOf(id).length()
                        + 1;
                // The replaced width is the length of impressionCount + 1, which assumes the
                // stored value is exactly one more than the new one. For example, "5:10" with a
                // new count of 9 replaces the two characters "10" and gives "5:9".
                stringBuilder.replace(index, String.valueOf(impressionCount + 1).length() + index,
                        String.valueOf(impressionCount));

            } else {
                /*Append underscore and then new ID:IC in the already existing shared pref string*/
                stringBuilder = new StringBuilder(sharedPrefString);
                stringBuilder.append("_").append(id).append(":").append(impressionCount);
            }
        }
        AppCoreUtils.putStringInSharedPreference("MOMENTS_IMPRESSION_COUNT",
                stringBuilder.toString());
    }

    /**
     * {@code O(n)} Time complexity of getting existing impression count
     *
     * @param id momentId
     * @return impressionCount existing
     */
    public static int getExistingImpressionCount(int id) {
        // -1 is returned when the preference is empty or the id is not in it.
        int impressionCount = -1;
        String sharedPrefString = AppCoreUtils.getStringFromSharedPreference(
                "MOMENTS_IMPRESSION_COUNT");
        int startIndex, endIndex;
        if (!TextUtils.isEmpty(sharedPrefString) && indexOfEntry(sharedPrefString, id) != -1) {
            startIndex = indexOfEntry(sharedPrefString, id) + String.valueOf(id).length()
                    + 1;
            // The count runs up to the next "_", or to the end of the string for the last entry.
            // For example, with "3:4_7:2" and id 7, the start is 6 with no "_" after it, so the
            // substring is "2".
            endIndex = sharedPrefString.indexOf("_", startIndex);
            if (endIndex == -1) {
                endIndex = sharedPrefString.length() - 1;
            } else {
                endIndex = endIndex - 1;
            }
            // A count that is not numeric throws NumberFormatException here.
            impressionCount = Integer.parseInt(sharedPrefString.substring(startIndex, endIndex + 1));
        }
        return impressionCount;
    }

    /**
     * Checks if {@link} MomentID exists in impression count preferences made for the moment.
     *
     * @param momentId momentId of MomentEntity
     * @return boolean value based on existence of momentId in string composed to be put in
     * preferences.
     */
    private static boolean isMomentIdExistsInICPreferences(int momentId) {
        String sharedPrefStringIC = AppCoreUtils.getStringFromSharedPreference(
                "MOMENTS_IMPRESSION_COUNT");

        return !TextUtils.isEmpty(sharedPrefStringIC) && indexOfEntry(sharedPrefStringIC,
                momentId) != -1;
    }

    /**
     * Returns the index where the whole "id:" entry starts in the stored string, or -1.
     */
    private static int indexOfEntry(String prefString, int id) {
        String key = id + ":";
        if (prefString.startsWith(key)) {
            return 0;
        }
        int index = prefString.indexOf("_" + key);
        return index == -1 ? -1 : index + 1;
    }

    /**
     * Compares file path extracted from MomentEntity model object and the file availability
     * for the moment in File directory already cached.
     *
     * @param context Context of activity or app
     * @param moment  MomentEntity
     * @return true if content for a moment is present
     */
    public static boolean isMomentContentDownloaded(Context context, Moments.Moment moment) {
        boolean result = false;
        // The first remote URL alone decides the result, through the cached folder. Local entries
        // count as soon as any one of them resolves to an existing raw resource.
        List<Moments.ContentURL> contentURLList = moment.getBackgroundContent().getContentURLs();
        for (Moments.ContentURL contentURL : contentURLList) {
            if (!isLocalFile(contentURL.getUrl())) {
                result = isCachedFilePathExists(contentURL.getUrl());
                break;
            } else {
                String filePath = getLocalFilePath(context, contentURL.getUrl());
                boolean isFileExists = !TextUtils.isEmpty(filePath);
                if (isFileExists) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Extracts file name from url
     *
     * @param url url of content
     * @return file name first
     */
    private static String getFileName(String url) {
        String fileNameFirst = "";
        if (!TextUtils.isEmpty(url)) {

            if (!isLocalFile(url)) {

                // For remote URLs the name is the last path segment, for example ".../b.png" gives
                // "b.png". A local value is used as the name unchanged.
                int lastSlashIndex = url.lastIndexOf("/");

                if (lastSlashIndex != -1) {
                    fileNameFirst = url.substring(lastSlashIndex + 1);
                }
            } else {
                fileNameFirst = url;
            }
        }
        return fileNameFirst;
    }

    /**
     * Determines if the file is part of local resources or not
     *
     * @param url url of the content
     * @return true/false if the file is from local source or not
     */
    private static boolean isLocalFile(String url) {
        // Any URL containing "http" counts as remote, which also covers "https".
        return (!url.contains("http") && !url.contains("https"));
    }

    /**
     * Returns cached content filepath
     *
     * @param context Context of activity or app
     * @param moment  MomentEntity object
     * @return file path
     */
    public static String getCachedContentFilePathForMoment(Context context, Moments.Moment moment) {

        String filePath = "";

        // The list must not be empty, because Random.nextInt(0) throws IllegalArgumentException.
        // One content entry is picked at random on each call.
        List<Moments.ContentURL> backgroundContents =
                moment.getBackgroundContent().getContentURLs();

        String content = backgroundContents.get(new Random().nextInt(backgroundContents.size()))
                .getUrl();

        if (!isLocalFile(content)) {
            filePath = getCachedFilepath(content);
        } else {
            filePath = getLocalFilePath(context, content);
        }
        return filePath;
    }

    /**
     * Returns local file path for content which has been downloaded and cached in a MCD folder
     *
     * @param url content file url (name only)
     * @return filepath
     */
    private static String getCachedFilepath(String url) {
        File filesDir = getMomentsContentFolderPath();
        String fileNameFirst = getFileName(url);
        File file = new File(filesDir, fileNameFirst);
        if (file.exists()) {
            return "file://" + file.getPath();
        } else {
            return "";
        }
    }

    /**
     * Returns true/false if the file exist in the cached folder
     *
     * @param url content file name as per url
     * @return true is file exist: false in case file doesn't exist
     */
    private static boolean isCachedFilePathExists(String url) {
        File filesDir = getMomentsContentFolderPath();
        String fileNameFirst = getFileName(url);
        File file = new File(filesDir, fileNameFirst);
        return file.exists();
    }

    /**
     * Returns the string of file path for any file existing in the raw resources folder.
     *
     * @param context context of app/activity
     * @param url     content url
     * @return file path
     */
    private static String getLocalFilePath(Context context, String url) {
        // A raw resource is looked up by the name without its extension, for example "intro.mp4"
        // becomes "intro". A name with no dot, or with only a leading dot, gives an empty path.
        String uri = "", fileNameWithoutExtension = getFileNameWithoutExtension(url);
        if (!TextUtils.isEmpty(fileNameWithoutExtension)) {
            int drawableResourceId =
                    context.getResources().getIdentifier(fileNameWithoutExtension, "raw",
                            context.getPackageName());
            uri = "android.resource://" + context.getPackageName() + "/" + drawableResourceId;
            // A resource URI is not a file path; an id of 0 means the resource is missing
            if (drawableResourceId == 0) {
                uri = "";
            }
        }
        return uri;
    }

    /**
     * Returns the file name without extension
     *
     * @param fileName filename
     * @return file name without extension
     */
    private static String getFileNameWithoutExtension(String fileName) {
        String fileNameWithoutExtension = "";
        int lastIndexOf = fileName.lastIndexOf(".");
        // Requiring an index above 0 means a name like ".mp4" does not give an empty resource
        // name.
        if (lastIndexOf > 0) {
            fileNameWithoutExtension = fileName.substring(0, lastIndexOf);
        }
        return fileNameWithoutExtension;
    }

    /**
     * Checks if the cached time is expired or not
     *
     * @return boolean value
     */
    public static boolean checkIfMomentCachedTimeIsOver() {
        ServerConfig serverConfig = ServerConfig.getSharedInstance();
        // The server value is in minutes. For example, 30 gives 1,800,000 ms.
        int cacheTimeExpiryInMillis = serverConfig.getIntForKey(
                "user_interface.home_page.homeMoments.cacheExpiredIn") * 60000;

        String timeCache = AppCoreUtils.getStringFromSharedPreference(
                "MOMENTS_RECENT_CACHED_TIMESTAMP");
        // A missing timestamp counts as expired, which forces a fresh load. The stored value must
        // be epoch milliseconds as a decimal string, or parsing throws.
        return TextUtils.isEmpty(timeCache) || (System.currentTimeMillis() - Long.parseLong(
                timeCache) >= cacheTimeExpiryInMillis);
    }

    /**
     * Returns name of file as per which the content is to be downloaded and cached.
     *
     * @param url given url
     * @return file name
     */
    public static String getMomentCachedFileName(String url) {
        return getFileName(url);
    }

    /**
     * Returns list of url for content asociated with a moment which
     * has http and not any local image
     *
     * @param moment MomentsEntity object
     * @return list of url
     */
    public static ArrayList<String> getContentUrlsListForMoment(Moments.Moment moment) {
        ArrayList<String> contentUrlStringArrayList = new ArrayList<>();

        List<Moments.ContentURL> backgroundContentArrayList =
                moment.getBackgroundContent().getContentURLs();
        if (backgroundContentArrayList != null && !backgroundContentArrayList.isEmpty()) {
            for (Moments.ContentURL backgroundContent : backgroundContentArrayList) {
                // Only remote content is collected for download. Local raw resources are skipped.
                if (backgroundContent.getUrl().contains("http")) {
                    contentUrlStringArrayList.add(backgroundContent.getUrl());
                }
            }
        }
        return contentUrlStringArrayList;
    }

    /**
     * Returns list of urls for content present in list of moments.
     *
     * @param momentsModelArrayList list of moments
     * @return list of content urls
     */
    public static ArrayList<String> getContentUrlsList(Moments momentsModelArrayList) {
        ArrayList<String> totalContentUrlsForAllAssociatedMoments = new ArrayList<>();
        if (momentsModelArrayList != null) {
            for (Moments.Moment moment : momentsModelArrayList.getMomentsData().getMoments()) {
                ArrayList<String> contentUrlsList = getContentUrlsListForMoment(moment);
                if (contentUrlsList != null && !contentUrlsList.isEmpty()) {
                    totalContentUrlsForAllAssociatedMoments.addAll(contentUrlsList);
                }
            }
        }
        // Duplicates across moments are removed through a HashSet, so the returned order is not
        // the order in which the moments were listed.
        if (!totalContentUrlsForAllAssociatedMoments.isEmpty()
                && totalContentUrlsForAllAssociatedMoments.size() > 1) {
            HashSet<String> hashSet =
                    new HashSet<>(totalContentUrlsForAllAssociatedMoments);
            totalContentUrlsForAllAssociatedMoments.clear();
            totalContentUrlsForAllAssociatedMoments.addAll(hashSet);
        }
        return totalContentUrlsForAllAssociatedMoments;
    }

    /**
     * Clears cached contents under mcd moments cached content folder path.
     */
    public static void clearMomentsContentCache() {
        File folderPath = getMomentsContentFolderPath();
        if (folderPath.exists()) {
            File[] childFiles = folderPath.listFiles();
            if (childFiles != null) {
                // Only direct children are deleted. The folder itself is kept.
                for (File file : childFiles) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Checks if the moments are enabled in the server config
     *
     * @return BooleanValue
     */
    public static boolean isMomentsEnabled() {

        // The config value is read once and then cached. Passing null to setIsMomentsEnable forces
        // it to be read again.
        if (mIsMomentsEnable == null) {
            ServerConfig serverConfig = ServerConfig.getSharedInstance();
            mIsMomentsEnable = serverConfig.getBooleanForKey(
                    "user_interface.home_page.homeMoments.enabled");
        }
        return mIsMomentsEnable;
    }

    /**
     * Returns folder path for caching moments content
     *
     * @return files folder path + content folder name
     */
    public static File getMomentsContentFolderPath() {
        Context context = McDonalds.getContext();
        File momentsContentFolder = new File(context.getFilesDir(),
                context.getString(R.string.moments_content_folder_name));
        // mkdir runs on every call so callers always get an existing folder. It does nothing when
        // the folder is already there.
        momentsContentFolder.mkdir();
        return momentsContentFolder;
    }

    /**
     * setter method of event type
     */
    public static void setMomentEventTypeOccurred(String eventType) {
        AppCoreUtils.putStringInSharedPreference("MOMENT_EVENT_TYPE_OCCURRED",
                eventType);
    }

    /**
     * getter method of event type
     *
     * @return stored event type
     */
    private static String getMomentEventType() {
        return AppCoreUtils.getStringFromSharedPreference("MOMENT_EVENT_TYPE_OCCURRED");
    }

    /**
     * getter method for app count
     *
     * @return value of app count
     */
    private static int getAppCount() {
        return AppCoreUtils.getIntegerFromSharedPreference("MOMENT_APP_COUNT");
    }

    /**
     * setter method for increment app count by one
     */
    public static void increaseAppCountByOne() {
        // The counter starts from the stored value, which is presumably 0 when unset, given that 0
        // is treated as "no launches counted".
        AppCoreUtils.putIntegerInSharedPreference("MOMENT_APP_COUNT",
                AppCoreUtils.getIntegerFromSharedPreference("MOMENT_APP_COUNT") + 1);
    }

    /**
     * getter method for {@link #mShouldIncrementAppCount}
     *
     * @return value of {@link #mShouldIncrementAppCount}
     */
    public static boolean shouldIncrementAppCount() {
        return mShouldIncrementAppCount;
    }

    /**
     * setter method for  {@link #mShouldIncrementAppCount}
     */
    public static void setShouldIncrementAppCount(boolean shouldIncrementAppCount) {
        MomentsHelper.mShouldIncrementAppCount = shouldIncrementAppCount;
    }

    /**
     * Sets the cached flag telling whether moments are enabled
     *
     * @param isMomentEnable flag value, null to read it again from the server config
     */
    public static void setIsMomentsEnable(Boolean isMomentEnable) {
        MomentsHelper.mIsMomentsEnable = isMomentEnable;
    }

    /**
     * Sets the moments arch logo URL
     *
     * @param logoUrl logo url
     */
    public static void setMomentsArchLogoUrl(String logoUrl) {
        MomentsHelper.mMomentsArchLogoUrl = logoUrl;
    }

    /**
     * Gets the moment logo Url
     *
     * @return a string
     */
    public static String getMomentsArchLogoUrl() {
        return mMomentsArchLogoUrl;
    }

    /**
     * Removes all the registraion moments from the moment list
     *
     * @param moments Moment list data
     */
    public static List<Moments.Moment> removeRegistrationMoment(List<Moments.Moment> moments) {
        List<Moments.Moment> filteredMoments = new ArrayList<>();
        for (Moments.Moment moment : moments) {
            // Unlike checkIfRegistrationEvent, this removes every "register" moment whether or not
            // the event was triggered.
            if (!TextUtils.equals(moment.getCriteria().getEvents(),
                    "register")) {
                filteredMoments.add(moment);
            }
        }
        return filteredMoments;
    }

    /**
     * Resets the moment  registration flag
     */
    public static void resetRegistrationFlagForMoment(Moments.Moment moment) {
        if (moment != null) {
            // The stored event is cleared only when this moment is a "register" moment and the
            // event is currently recorded.
            if (MomentsHelper.checkIfRegistrationEvent(moment)) {
                MomentsHelper.resetRegistrationFlagForceFully();
            }
        }
    }

    public static void resetRegistrationFlagForceFully() {
        LocalDataManager.getSharedInstance().remove("MOMENT_EVENT_TYPE_OCCURRED", true);
    }
}
