/*
 * Parses a reverse-geocoding XML reply with SAX and hands the outcome to a WeatherWidget. Within
 * each result element, a type element reading locality that lies outside any address_component
 * enables capture of the next formatted_address. The first non-empty address found stops all
 * further element and text handling. At document end the address is saved and weather fetched; if
 * none was captured, the widget advances a step and requests weather for the coordinates set
 * earlier.
 */
package app.weather;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class AddressXmlHandler extends DefaultHandler {
    private StringBuilder addressBuffer;
    private WeatherWidget callback;
    private String coordinates;
    /**
     * Once true, characters, startElement and endElement ignore everything until startDocument
     * clears it.
     */
    private boolean done;
    private String formattedAddress;
    private boolean inAddressComponent;
    private boolean inFormattedAddress;
    private boolean inResult;
    private boolean inType;
    private StringBuilder typeBuffer;
    /**
     * Reset at every result start, so a locality type only unlocks the formatted_address of its
     * own result.
     */
    private boolean localityFound;

    public AddressXmlHandler(WeatherWidget weatherWidget) {
        this.inResult = false;
        this.inAddressComponent = false;
        this.inType = false;
        this.localityFound = false;
        this.inFormattedAddress = false;
        this.callback = weatherWidget;
    }

    // Strips an optional CDATA wrapper and surrounding whitespace.
    private static String trimCdata(String check) {
        String result = "";
        try {
            // For example, "<![CDATA[ Town ]]>" yields "Town"; text lacking either marker is only
            // trimmed.
            if (check.startsWith("<![CDATA[") && check.endsWith("]]>")) {
                result = check.substring("<![CDATA[".length(), check.length() - "]]>".length());
            } else {
                result = check;
            }
            result = result.trim();
        } catch (Exception e) {
            result = check.trim();
        }
        return result;
    }

    // External entities of the downloaded document are never loaded.
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    /**
     * Text can arrive in several chunks, so it is appended rather than assigned. Text outside a
     * type or formatted_address element is dropped.
     */
    public final void characters(char[] ch, int start, int length) {
        try {
            if (!this.done) {
                if (this.inType) {
                    this.typeBuffer.append(ch, start, length);
                } else if (this.inFormattedAddress) {
                    this.addressBuffer.append(ch, start, length);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Spaces become %20 before saving, e.g. "Main St, Town" is saved as "Main%20St,%20Town".
     * Without an address, weather is requested again for the coordinates given to
     * setCoordinates.
     */
    public final void endDocument() {
        if (this.formattedAddress != null && !this.formattedAddress.equals("")) {
            this.formattedAddress = this.formattedAddress.replace(" ", "%20");
            this.callback.saveGpsCity(this.formattedAddress);
            this.callback.fetchWeather();
        } else {
            this.callback.advanceStep();
            this.callback.requestWeather(this.coordinates);
        }
    }

    public final void endElement(String uri, String localName, String qName) {
        if (localName != null && !this.done) {
            // Matching ignores case, so FORMATTED_ADDRESS counts as formatted_address.
            localName = localName.toLowerCase();
            String value;
            if ("type".equals(localName) && this.inType) {
                this.inType = false;
                if (this.typeBuffer != null) {
                    value = trimCdata(this.typeBuffer.toString());
                    // Example: a result holding a type of locality followed by a formatted_address
                    // of "Town, Country" sets the flag here, and that address is captured. A
                    // result whose types are only street_address keeps the flag false, and its
                    // address is skipped.
                    if (value != null && value.trim().toLowerCase().equals("locality")) {
                        this.localityFound = true;
                    }
                }
            } else if ("formatted_address".equals(localName) && this.inFormattedAddress) {
                this.inFormattedAddress = false;
                if (this.addressBuffer != null) {
                    value = trimCdata(this.addressBuffer.toString());
                    if (value != null && !value.equals("")) {
                        this.formattedAddress = value;
                        // Stops at the first match, so later results cannot overwrite it.
                        this.done = true;
                    }
                }
            } else if ("result".equals(localName) && this.inResult) {
                this.inResult = false;
            } else if ("address_component".equals(localName) && this.inAddressComponent) {
                this.inAddressComponent = false;
            }

            // Buffers are dropped after every closing tag, so text is kept only for elements that
            // have no child elements.
            this.typeBuffer = null;
            this.addressBuffer = null;
        }
    }

    /**
     * Clears the captured address and the stop flag left by an earlier parse.
     */
    public final void startDocument() {
        this.formattedAddress = null;
        this.done = false;
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName != null && !this.done) {
            localName = localName.toLowerCase();
            if (localName.equals("result")) {
                this.inResult = true;
                this.localityFound = false;
            } else if (localName.equals("address_component")) {
                this.inAddressComponent = true;
            }

            // The formatted_address must come after the locality type inside the same result; in
            // the reverse order it is not buffered.
            if (this.inResult && !this.inAddressComponent) {
                if (localName.equals("type")) {
                    this.inType = true;
                    this.typeBuffer = new StringBuilder();
                } else if (this.localityFound && localName.equals("formatted_address")) {
                    this.inFormattedAddress = true;
                    this.addressBuffer = new StringBuilder();
                }
            }
        }

    }

    /**
     * Must be set before parsing ends, since endDocument passes this value to requestWeather when
     * no address is found.
     */
    public final void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }
}
