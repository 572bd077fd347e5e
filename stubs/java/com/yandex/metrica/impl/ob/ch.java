/** Stands in for AppMetrica's internal ch (its entry a, built from an id, is package-private there). */
package com.yandex.metrica.impl.ob;

public class ch {
    public static class a {
        public final String id;

        public a(String id) {
            this.id = id;
        }
    }
}
