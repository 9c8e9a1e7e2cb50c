// Stand-in for the Pangle ad SDK's PersonalizationPrompt (ad service that can't be had here).
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
    private final String name;

    public PersonalizationPrompt(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
