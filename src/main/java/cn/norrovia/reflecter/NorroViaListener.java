package cn.norrovia.reflecter;

/**
 * Handed in by the game: receives every reply of the SDK as a JSON string
 * {"cmd":"/c/...","data":{...}}.
 */
public interface NorroViaListener {
    void onResponse(String response);
}
