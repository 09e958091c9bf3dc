/*
 * One shared gate lets a thread block at an EMV step until another thread releases it, with an
 * optional value stored per step in a static table. acquire blocks until the gate is open, then
 * closes it behind it. release stores the value, clears the flag and opens the gate, so the waiter
 * wakes, or a later acquire passes at once, and reads the value through Step.value(). reset
 * replaces both the gate and the table before a new flow.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv;

import android.os.ConditionVariable;
import android.util.Log;

import com.zaltevex.pos.card.emv.entity.EmvTransactionResponse;

import java.util.HashMap;

/**
 * Semaphore-like gate built on 'ConditionVariable', with a table
 * that stores the value of each step that might be processed
 * */
public class EmvSemaphore {

    public static volatile EmvSemaphore instance;
    /**
     * Set by acquire and cleared by release.
     */
    public boolean acquired;
    public ConditionVariable gate = new ConditionVariable();

    /**
     * This method is used to reset the gate and clear the stored step values
     * */
    public void reset() {
        // A new ConditionVariable starts closed, so a block() after reset waits until release.
        gate = new ConditionVariable();
        // The old step values are dropped, so value() returns null for every step until new values
        // are released.
        Step.values = new HashMap<>(Step.values().length);
    }

    /**
     * This method is used to get the instance of the class which will be used throughout the SDK
     * */
    public static EmvSemaphore getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both passed it from each creating one.
        if (instance == null) {
            synchronized (EmvSemaphore.class) {
                if (instance == null) {
                    instance = new EmvSemaphore();
                }
            }
        }
        return instance;
    }

    /**
     * This method is used to lock the process and the gate at step 'DEFAULT'
     * */
    public void acquire() {
        this.acquire(Step.DEFAULT);
    }

    /**
     * This method is used to lock the process and the gate at specific step
     * */
    public void acquire(Step step) {
        this.acquire(step, true);
    }

    /**
     * This method is used to lock the process and the gate at specific step
     * */
    public void acquire(Step step, boolean acquireTheLock) {
        Log.d("PAX-EMV-Flow-Semaphore", String.format("Lock step '%1$s' with acquired state '%2$s'", step.name(), acquired));
        // Passing false skips closing, so the call only waits on the gate as it stands and returns
        // at once if it is open.
        if (acquireTheLock && !acquired) {
            acquired = true;
        }
        // A release that came before this acquire has left the gate open, so the wait passes at
        // once; the gate is closed again after the wait, so the next step waits for its own
        // release.
        this.gate.block();
        if (acquireTheLock) {
            this.gate.close();
        }
    }

    /**
     * This method is used to release the lock from the gate at step 'DEFAULT'
     * */
    public void release() {
        this.release(Step.DEFAULT);
    }

    /**
     * This method is used to release the lock from the gate in specific step
     * */
    public void release(Step step) {
        Log.d("PAX-EMV-Flow-Semaphore", String.format("Release step '%1$s'", step.name()));
        acquired = false;
        this.gate.open();
    }

    /**
     * This method is used to release the lock from the gate in specific step
     * */
    public <T> void release(Step step, T value) {
        Log.d("PAX-EMV-Flow-Semaphore", String.format("Release step '%1$s' with value '%2$s'", step.name(), value));
        // The value is stored before the gate opens, so a woken waiter can already read it.
        step.value(value);
        acquired = false;
        this.gate.open();
    }

    /**
     * Steps of the EMV flow, each with the type of the value stored for it
     * */
    public enum Step {
        /*
        * Default step, its value can be of any type
        *  */
        DEFAULT(Object.class),
        /*
        * This step is used to store the amount confirmation result
        *  */
        CONFIRM_AMOUNT(Long.class),
        /*
        * This step is used to store the selected application index
        *  */
        SELECT_APPLICATION(Integer.class),
        /*
        * This step is used to store the card number confirmation result
        *  */
        CONFIRM_CARD_NUMBER(Integer.class),
        /*
        * This step is used to store the certification verification result
        *  */
        VERIFY_CERTIFICATION(Integer.class),
        /*
        * This step is used to store the card holder verification result
        *  */
        VERIFY_CARD_HOLDER(Integer.class),
        /*
        * This step is used to store the e-cash switch confirmation result
        *  */
        CONFIRM_ECASH_SWITCH(Boolean.class),
        /*
        * This step is used to store the online transaction response
        *  */
        SET_ONLINE_RESPONSE(EmvTransactionResponse.class);

        /**
         * One table shared by all steps holds one value per step and is replaced by reset().
         */
        public static HashMap<Step, Object> values;
        /**
         * value() casts to this type, so a stored value of another type makes it throw
         * ClassCastException.
         */
        public final Class valueType;

        Step(Class type) {
            this.valueType = type;
        }

        static {
            values = new HashMap<>(Step.values().length);
        }

        @SuppressWarnings("unchecked")
        public <T> T value() {
            if (values == null || values.isEmpty()) return null;
            Object value = values.get(this);
            if (value == null) return null;
            return (T) this.valueType.cast(value);
        }

        /**
         * The type is not checked here, and a later put for the same step replaces the earlier
         * value.
         */
        public <T> void value(T value) {
            values.put(this, value);
        }
    }
}
