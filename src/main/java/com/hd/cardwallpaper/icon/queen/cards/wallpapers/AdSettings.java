package com.hd.cardwallpaper.icon.queen.cards.wallpapers;

/**
 * Parses one comma-separated setting line of at least eight fields: three counts, two thresholds,
 * a third threshold, a key name and a payload. Extra fields are ignored.
 */
public class AdSettings {
    long maxCount;
    long countdownMillis;
    long maxClicks;
    long firstThreshold;
    long secondThreshold;
    long thirdThreshold;
    String network;
    String adId;

    public AdSettings(String raw) {
        String[] parts = raw.split(",");
        boolean isValid = true;
        // Eight fields are needed because indices 5 to 7 are read below. If any of the first six
        // fields is not numeric, every number stays 0 and both strings stay empty.
        if (parts.length > 7) {
            // Validate that parts 1-3 (indices 0-2) are numeric
            if (!isNumeric(parts[0].replace(" ",""))) {
                isValid = false;
            }
            if (!isNumeric(parts[1].replace(" ",""))) {
                isValid = false;
            }
            if (!isNumeric(parts[2].replace(" ",""))) {
                isValid = false;
            }
            // Validate that parts 4-6 (indices 3-5) are numeric
            if (!isNumeric(parts[3].replace(" ",""))) {
                isValid = false;
            }
            if (!isNumeric(parts[4].replace(" ",""))) {
                isValid = false;
            }
            if (!isNumeric(parts[5].replace(" ",""))) {
                isValid = false;
            }

            if (!isValid) {
                // If any validation fails, initialize with default values
                this.maxCount = 0;
                this.countdownMillis = 0;
                this.maxClicks = 0;
                this.firstThreshold = 0;
                this.secondThreshold = 0;
                this.thirdThreshold = 0;
                this.network = "";
                this.adId = "";
            } else {
                // Parse valid values
                this.maxCount = Long.parseLong(parts[0].replace(" ",""));
                this.countdownMillis = Long.parseLong(parts[1].replace(" ",""));
                this.maxClicks = Long.parseLong(parts[2].replace(" ",""));
                this.firstThreshold = Long.parseLong(parts[3].replace(" ",""));
                this.secondThreshold = Long.parseLong(parts[4].replace(" ",""));
                // Only the parsed path raises secondThreshold to at least 1. For example,
                // "3,1,2,10,0,5,Key,x" gives 1 here and network "key".
                if (this.secondThreshold < 1) {
                    this.secondThreshold = 1;
                }
                this.thirdThreshold = Long.parseLong(parts[5].replace(" ",""));
                // Spaces are stripped inside every field, including the key name and payload, so
                // "a b" becomes "ab".
                this.network = parts[6].replace(" ","").toLowerCase();
                this.adId = parts[7].replace(" ","");
            }
        } else {
            // If parts length is <= 7, initialize with default values
            this.maxCount = 0;
            this.countdownMillis = 0;
            this.maxClicks = 0;
            this.firstThreshold = 0;
            this.secondThreshold =0;
            this.thirdThreshold = 0;
            this.network = "";
            this.adId = "";
        }
    }

    // Helper method to check if a string is a valid number
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
