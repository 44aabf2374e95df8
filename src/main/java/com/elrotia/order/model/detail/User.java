/*
 * Serializable user data: a nickname, a head image, an oneself flag and product sequence numbers.
 */
package com.elrotia.order.model.detail;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    public List<Integer> prdSequences;
    public String nickname;
    public String headImage;
    public boolean oneself;
}
