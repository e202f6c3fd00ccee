/*
 * Turns the operator array of a JSON answer into a list of operator items and keeps each one's id,
 * name and image URL. list walks the "operator" array in order and builds one item per entry from
 * its "id", "name" and "image" strings, and the getters return those values unchanged.
 */
package sky.india.Operators;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One operator of a service: id (the recharge call's company), name and logo URL ("" for none). */
public class Operators_Items {
    String operator_id, operator_name, operator_image;

    Operators_Items(String operator_id, String operator_name, String operator_image) {
        this.operator_id = operator_id;
        this.operator_name = operator_name;
        this.operator_image = operator_image;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public String getOperator_image() {
        return operator_image;
    }

    /** The operators of a get-operator answer. */
    static List<Operators_Items> list(JSONObject json) throws JSONException {
        List<Operators_Items> list = new ArrayList<>();
        // A missing "operator" array, or an entry without any of the three keys, throws
        // JSONException out of list, so the caller never gets a partial list.
        JSONArray operator = json.getJSONArray("operator");
        for (int i = 0; i < operator.length(); i++) {
            JSONObject item = operator.getJSONObject(i);
            list.add(new Operators_Items(item.getString("id"), item.getString("name"), item.getString("image")));
        }
        return list;
    }
}
