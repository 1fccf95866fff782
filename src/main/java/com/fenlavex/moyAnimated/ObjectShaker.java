package com.fenlavex.moyAnimated;

import java.util.Random;

public class ObjectShaker {

    private float shakePower, shakeT, totalShakeT;
    private float shakeX, shakeY;
    private Random gen = new Random();

    public ObjectShaker() {

    }

    public void update(float delta) {

        if (shakeT > 0) {

            // Strength fades linearly with the time left: power 10 with half the time left gives
            // 5.
            float power = shakePower * (shakeT / totalShakeT);
            // Each offset falls in [-power, power).
            shakeX = (gen.nextFloat() - 0.5f) * 2f * power;
            shakeY = (gen.nextFloat() - 0.5f) * 2f * power;
            shakeT -= delta;

            // Zeroing here leaves the object exactly at rest once the shake ends.
            if (shakeT <= 0) {
                shakeX = 0;
                shakeY = 0;
            }
        }
    }

    float getX() {
        return shakeX;
    }

    float getY() {
        return shakeY;
    }

    /**
     * Starts shaking the object; ignored while a longer shake is still running
     * @param totalShakeT total time to shake in seconds
     * @param shakePower power of the shake
     */
    void shake(float totalShakeT, float shakePower) {

        // A shake of equal length restarts the current one.
        if (totalShakeT < shakeT) {
            return;
        }

        this.shakePower = shakePower;
        this.totalShakeT = totalShakeT;
        this.shakeT = totalShakeT;
    }

}
