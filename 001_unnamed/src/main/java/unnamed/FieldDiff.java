package unnamed;

/**
 * What became of a download dialog, as the statistics report it: the answers of the media
 * download schedule dialog and the states the download confirmation sheet ends in.
 */
public enum FieldDiff {
    DOWNLOAD,
    SCHEDULE,
    CANCEL,
    SELECTED,
    DISMISSED,
    PLAYING,
    PLAY_ON_SITE,
    DOWNLOADED,
    REPLACED,
    REPLACED_AND_OPENED
}
