package app.res.dimen;

import com.google.gson.Gson;

/**
 * Turns a body that Gson read as a plain Object (maps, lists, strings, numbers) back into JSON
 * text, for code that reads it with org.json. Numbers come back as Gson read them: 2 as 2.0.
 */
public class JsonParser {

    private final Gson gson = new Gson();

    /**
     * Maps come back as JSON objects and lists as arrays, so org.json can parse either.
     */
    public String read(Object body) {
        return gson.toJson(body);
    }
}
