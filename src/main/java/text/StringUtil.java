/*
 * Cannot be instantiated because it is abstract. Since + is used, a null argument becomes the text
 * "null", as in concat("a", null) giving "anull".
 */
package text;

/**
 * Plain string concatenation.
 */
public abstract class StringUtil {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }
}
