/*
 * Serializes one cart line for syncing as a JSON object with offerItemId, quantity and an optional
 * buzChannel. writeJSONString streams the object through json-simple, and toJSONString builds the
 * same text by hand. Both write the keys in that order and leave out buzChannel when it is null or
 * empty.
 */
package com.vellarex.haigou.data.beans;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;

import org.json.simple.JSONStreamAware;
import org.json.simple.JSONValue;

/**
 * 同步购物车实体类
 */
public class CartSyncBean implements JSONStreamAware {
    private int offerItemId;
    private int quantity;
    private String buzChannel = null;

    /**
     * Leaves buzChannel null, so neither output includes that key.
     */
    public CartSyncBean(int offerItemId, int quantity) {
        this.offerItemId = offerItemId;
        this.quantity = quantity;
    }

    public CartSyncBean(int offerItemId, int quantity, String buzChannel) {
        this.offerItemId = offerItemId;
        this.quantity = quantity;
        this.buzChannel = buzChannel;
    }

    public void writeJSONString(Writer out) throws IOException {
        // LinkedHashMap keeps insertion order, so the streamed keys match toJSONString's order.
        LinkedHashMap obj = new LinkedHashMap();
        obj.put("offerItemId", new Integer(new Integer(offerItemId).intValue()));
        obj.put("quantity", new Integer(new Integer(quantity).intValue()));
        if (buzChannel != null && !"".equals(buzChannel)) {
            obj.put("buzChannel", buzChannel);
        }


        JSONValue.writeJSONString(obj, out);
    }

    /**
     * With offerItemId 12, quantity 3 and no channel this yields {"offerItemId":12,"quantity":3};
     * with channel "app" it adds ,"buzChannel":"app".
     */
    public String toJSONString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");

        sb.append("\"offerItemId\"");
        sb.append(":");
        sb.append(this.offerItemId);
        sb.append(",");

        sb.append("\"quantity\"");
        sb.append(":");
        sb.append(this.quantity);

        if (buzChannel != null && !"".equals(buzChannel)) {
            sb.append(",");

            sb.append("\"buzChannel\"");
            sb.append(":");
            // json-simple quotes and escapes the string, so quotes in the channel stay valid JSON.
            sb.append(JSONValue.toJSONString(this.buzChannel));
        }

        sb.append("}");

        return sb.toString();
    }

}
