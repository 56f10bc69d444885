package elmefen.pixelly.core.model;

/**
 * Element of GetImageListResult's free and unfree lists. No caller reads any member of it.
 */
public class ImageBean {
}
