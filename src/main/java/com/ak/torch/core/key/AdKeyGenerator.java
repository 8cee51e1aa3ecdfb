package com.ak.torch.core.key;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Keys that name one ad in every report. */
public class AdKeyGenerator {
    /** The MD5 hex of spaceId, unique and interactionType joined with "_". */
    public static String generate(String spaceId, String unique, int interactionType) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (spaceId + "_" + unique + "_" + interactionType).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
