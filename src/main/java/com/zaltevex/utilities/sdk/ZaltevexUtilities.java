/*
 * Entry point for reading and charging utility meter cards. The Builder checks its inputs and runs
 * a native initialize step with the license. It then builds a UtilitiesCard for the chosen
 * utilities type through reflection, passing the context, the CardFacade and the card type.
 * ZaltevexUtilities itself only wraps that card and forwards reads and charge writes to it.
 * detectCardFacade loads whichever terminal driver factories exist at runtime into a CardFacade;
 * when a callback is set, it also creates the ZaltevexUtilities once the device service reports it is
 * initialized.
 */
package com.zaltevex.utilities.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltevex.pos.CardFacade;
import com.zaltevex.pos.driver.DeviceDriver;
import com.zaltevex.pos.driver.OnInitializeDeviceServiceCallback;
import com.zaltevex.pos.exception.DeviceNotSupportedException;
import com.zaltevex.utilities.UtilitiesEntity;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

import core.internal.common.util.checks.Preconditions;
import u6e6u654.u6e6.common.text.UtilitiesUtils;
import u6e6u654.u6e6.u6e5u619.CardType;
import u6e6u654.u6e6.u6e5u619.UtilitiesCard;

/**
 * Delegating wrapper: every UtilitiesCard call is forwarded unchanged to the wrapped card.
 */
public final class ZaltevexUtilities implements UtilitiesCard {

    /**
     * The constructor passes card != null to checkArgument before storing it. The field is final
     * and is never reassigned.
     */
    public final UtilitiesCard card;

    public ZaltevexUtilities(UtilitiesCard card) {
        Preconditions.checkArgument(card != null, "Utilities card must not be null");
        this.card = card;
    }

    @Override
    public <T extends UtilitiesEntity> T readCardMetadata() {
        if (card == null)
            throw new IllegalStateException("Zaltevex Utilities is not initialized yet");
        return card.readCardMetadata();
    }

    @Override
    public UtilitiesStatus writeCardCharge(String identifier,
                                           String clientIdentifier) {
        if (card == null)
            throw new IllegalStateException("Zaltevex Utilities is not initialized yet");
        // Returns whatever status the wrapped card reports, with no retry or translation.
        return card.writeCardCharge(identifier, clientIdentifier);
    }

    /**
     * Collects the context, license and options. The fields are public, so cardType and cardFacade
     * can be preset before build; a preset cardFacade skips the native initialize call.
     */
    public static final class Builder {

        public final Context context;
        public final String license;
        public UtilitiesType utilitiesType;
        public OnInitializeUtilitiesServiceCallback callback;
        public CardType cardType;
        public CardFacade cardFacade;
        /**
         * Holds the last instance created, either by build() or by the device-service listener in
         * detectCardFacade.
         */
        public ZaltevexUtilities utilities;

        public Builder(Context context, String license) {
            this.context = context;
            this.license = license;
            Log.d("ZaltevexUtilities", UtilitiesUtils.formatLicense(Preconditions.encodeLicense(license)));
        }

        public Builder utilitiesType(UtilitiesType type) {
            this.utilitiesType = type;
            return this;
        }

        public static final int DEFAULT_VALUE = 0;

        static {
            // Loads the native library when the Builder class is initialized, before any native
            // initialize call can run. If the library is absent, the class cannot be initialized.
            System.loadLibrary("zaltevex_utilities");
        }

        /**
         * Asynchronous variant. It stores the callback and may call initialize, but it creates no
         * card itself. In this code the instance reaches the caller only through
         * onUtilitiesServiceInitialized, which is called from the listener built in
         * detectCardFacade.
         */
        public void build(OnInitializeUtilitiesServiceCallback callback) {
            Preconditions.checkArgument(callback != null, "Zaltevex utilities callback must not be null");
            Preconditions.checkArgument(context != null, "Application context must not be null");
            Preconditions.checkArgument(utilitiesType != null, "Utilities type must not be null");
            Preconditions.checkArgument(!TextUtils.isEmpty(license), "License must not be null or empty");
            // The callback must be stored before detectCardFacade runs, because that method builds
            // a device listener only when callback is non-null.
            this.callback = callback;
            // The card type defaults to ICC when none was preset.
            if (cardType == null)
                cardType = CardType.ICC;
            if (cardFacade == null)
                initialize(context, license);
        }

        /**
         * Synchronous variant. It makes the same checks except for the callback, then creates the
         * card immediately with whatever cardFacade is set at that moment and stores the result in
         * utilities. It throws UnsupportedOperationException when the type has no card
         * implementation.
         */
        public ZaltevexUtilities build() throws DeviceNotSupportedException, UnsupportedOperationException {
            Preconditions.checkArgument(context != null, "Application context must not be null");
            Preconditions.checkArgument(utilitiesType != null, "Utilities type must not be null");
            Preconditions.checkArgument(!TextUtils.isEmpty(license), "License must not be null or empty");
            if (cardType == null)
                cardType = CardType.ICC;
            if (cardFacade == null)
                initialize(context, license);
            UtilitiesCard card = createUtilitiesCard();
            return utilities = new ZaltevexUtilities(card);
        }

        /**
         * Builds the CardFacade from every terminal driver factory that can be loaded and
         * instantiated. Factories are installed in a fixed order: A930, N5, Saturn, X990,
         * Smartpeak, Sunmi, Ciontek, then Feitian. If none is found, it throws
         * DeviceNotSupportedException.
         */
        public void detectCardFacade() {

            Log.d("ZaltevexUtilities", "detect Card Facade");

            // Without a callback no listener exists, so the facade is built without one and no
            // ZaltevexUtilities is created here.
            OnInitializeDeviceServiceCallback deviceServiceCallback = callback != null
                    ? new OnInitializeDeviceServiceCallback() {
                        @Override
                        public void onDeviceServiceInitialized() {
                            // Creates and wraps the card once the device service reports ready. It
                            // keeps the instance in utilities and hands it to the caller's
                            // callback.
                            utilities = new ZaltevexUtilities(
                                createUtilitiesCard()
                            );
                            if (callback != null)
                                callback.onUtilitiesServiceInitialized(utilities);
                        }

                        @Override
                        public void onDeviceServiceTurnedOff() {
                            // Shutdown is forwarded without clearing utilities or cardFacade.
                            if (callback != null)
                                callback.onUtilitiesServiceShutdown();
                        }
                    } : null;

            // Each terminal driver is optional and only used when present at runtime
            Context context = this.context;
            // Any Exception is swallowed and leaves that factory null: a missing class, a missing
            // constructor, or a constructor that throws.
            DeviceDriver.Factory a930 = null;
            try {
                Class<?> a930Class = Class.forName("com.zaltevex.pos.driver.pax.a930.PaxA930CardDeviceDriverFactory");
                Constructor<?> a930Constructor = a930Class.getConstructor(Context.class);
                a930 = (DeviceDriver.Factory) a930Constructor.newInstance(context);
            } catch (Exception ignored) {}

            DeviceDriver.Factory n5 = null;
            try {
                Class<?> n5Class = Class.forName("com.zaltevex.pos.driver.nexgo.n5.NexgoN5CardDeviceDriverFactory");
                Constructor<?> n5Constructor = n5Class.getConstructor(Context.class);
                n5 = (DeviceDriver.Factory) n5Constructor.newInstance(context);
            } catch (Exception ignored) {}

            DeviceDriver.Factory saturn = null;
            try {
                Class<?> saturnClass = Class.forName("com.zaltevex.pos.driver.castles.saturn1000.Saturn1000CardDeviceDriverFactory");
                // The Saturn factory uses a no-argument constructor, while all the others take a
                // Context.
                Constructor<?> saturnConstructor = saturnClass.getConstructor();
                saturn = (DeviceDriver.Factory) saturnConstructor.newInstance();
            } catch (Exception ignored) {}

            DeviceDriver.Factory x990 = null;
            try {
                Class<?> x990Class = Class.forName("com.zaltevex.pos.driver.verifone.x990.VerifoneX990CardDeviceDriverFactory");
                Constructor<?> x990Constructor = x990Class.getConstructor(Context.class);
                x990 = (DeviceDriver.Factory) x990Constructor.newInstance(context);
            } catch (Exception ignored) {}

            DeviceDriver.Factory smartpeak = null;
            try {
                Class<?> smartpeakClass = Class.forName("com.zaltevex.pos.driver.smartpeak.p1000.SmartpeakP1000CardDeviceDriverFactory");
                Constructor<?> smartpeakConstructor = smartpeakClass.getConstructor(Context.class);
                smartpeak = (DeviceDriver.Factory) smartpeakConstructor.newInstance(context);
            } catch (Exception ignored) {}

            DeviceDriver.Factory sunmi = null;
            try {
                Class<?> sunmiClass = Class.forName("com.zaltevex.pos.driver.sunmi.p2.SunmiP2CardDeviceDriverFactory");
                Constructor<?> sunmiConstructor = sunmiClass.getConstructor(Context.class);
                sunmi = (DeviceDriver.Factory) sunmiConstructor.newInstance(context);
            } catch (Exception ignored) {}

            DeviceDriver.Factory ciontek = null;
            try {
                Class<?> ciontekClass =
                        Class.forName("com.zaltevex.pos.driver.ciontek.cs10.CiontekCS10CardDeviceDriverFactory");
                Constructor<?> ciontekConstructor = ciontekClass.getConstructor(Context.class);
                ciontek = (DeviceDriver.Factory) ciontekConstructor.newInstance(context);
            } catch (Exception ignored) {}

            DeviceDriver.Factory feiTian = null;
            try {
                Class<?> feiTianClass =
                        Class.forName("com.zaltevex.pos.driver.feitian.f20.FeitianF20CardDeviceDriverFactory");
                Constructor<?> feiTianConstructor = feiTianClass.getConstructor(Context.class);
                feiTian = (DeviceDriver.Factory) feiTianConstructor.newInstance(context);
            } catch (Exception ignored) {}

            ArrayList<DeviceDriver.Factory> factories = new ArrayList<>();
            if (a930 != null)
                factories.add(a930);
            if (n5 != null)
                factories.add(n5);
            if (saturn != null)
                factories.add(saturn);
            if (x990 != null)
                factories.add(x990);
            if (smartpeak != null)
                factories.add(smartpeak);
            if (sunmi != null)
                factories.add(sunmi);
            if (ciontek != null)
                factories.add(ciontek);
            if (feiTian != null)
                factories.add(feiTian);

            if (factories.isEmpty())
                throw new DeviceNotSupportedException("Terminal type is not supported");

            CardFacade.Builder cardFacadeBuilder = new CardFacade.Builder();
            for (DeviceDriver.Factory factory : factories) {
                cardFacadeBuilder.installDeviceDriver(factory);
            }

            // The facade is assigned before the device service's readiness is reported, so that
            // createUtilitiesCard hands it to the provider.
            cardFacade = cardFacadeBuilder.build();
            if (deviceServiceCallback != null)
                deviceServiceCallback.onDeviceServiceInitialized();

        }

        /**
         * Native step supplied by the zaltevex_utilities library. Both build methods call it only
         * when no cardFacade has been set.
         */
        public native void initialize(Context context, String license);

        /**
         * For each type, it looks up a provider class by name, calls its static getter, then calls
         * the card factory method. Electricity and gas take context, facade and card type; water
         * takes only facade and card type. Any reflective failure becomes
         * UnsupportedOperationException without the original cause. TRANSPORTATION and any other
         * value always throw, and a null utilitiesType throws NullPointerException at the switch.
         */
        public final UtilitiesCard createUtilitiesCard() {
            UtilitiesCard card;
            switch (utilitiesType) {
                case ELECTRICITY: {
                    try {
                        Class<?> electricityClass =
                                Class.forName("\u06e6\u0654.\u06e6.\u06e5\u0619.\u06e5\u0617.\u06e6");
                        // Passing the Class object as the receiver works because Method.invoke
                        // ignores the receiver for static methods.
                        Object electricity = electricityClass.getMethod("getElectricity").invoke(electricityClass);
                        Method getElectricityUtilitiesCard = electricity.getClass().getMethod(
                                "getElectricityUtilitiesCard",
                                Context.class,
                                CardFacade.class,
                                CardType.class
                        );
                        card =
                            (UtilitiesCard) getElectricityUtilitiesCard.invoke(
                                electricity,
                                context,
                                cardFacade,
                                cardType
                            );
                    } catch (Exception e) {
                        throw new UnsupportedOperationException("Electricity utilities not supported");
                    }
                    break;
                }
                case WATER: {
                    try {
                        Class<?> waterClass =
                                Class.forName("\u06e6\u0654.\u06e6.\u06e5\u0619.\u06e6\u0614.\u06e6");
                        Object water = waterClass.getMethod("getWater").invoke(waterClass);
                        Method getWaterUtilitiesCard = water.getClass().getMethod(
                            "getWaterUtilitiesCard",
                                CardFacade.class, CardType.class
                        );
                        card = (UtilitiesCard) getWaterUtilitiesCard.invoke(
                            water,
                            cardFacade,
                            cardType
                        );
                    } catch (Exception e) {
                        throw new UnsupportedOperationException("Water utilities is not supported");
                    }
                    break;
                }
                case GAS:
                    try {
                        Class<?> gasClass =
                                Class.forName("\u06e6\u0654.\u06e6.\u06e5\u0619.\u06e6\u0656.\u06e6");
                        Object gas = gasClass.getMethod("getGas").invoke(gasClass);
                        Method getGasUtilitiesCard = gas.getClass().getMethod(
                                "getGasUtilitiesCard",
                                Context.class,
                                CardFacade.class,
                                CardType.class
                        );
                        card =
                            (UtilitiesCard) getGasUtilitiesCard.invoke(
                                gas,
                                context,
                                cardFacade,
                                cardType
                            );
                    } catch (Exception e) {
                        throw new UnsupportedOperationException("Gas utilities is not supported");
                    }
                    break;
                case TRANSPORTATION:
                default:
                    throw new UnsupportedOperationException("Utility meter is not supported");
            }
            return card;
        }
    }

}
