// Stand-in for the Mintegral SDK's Campaign (not served): a native ad's offer; none is ever
// filled, so it only carries a rating.
package com.mintegral.msdk.out;

public class Campaign {
    private double rating;

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }
}
