/*
 * Builds the Gson instance and the Retrofit converter factories that turn JSON into the app's
 * models and back. createGson registers, in order, a UTC Date adapter with whole-second precision,
 * a number policy for untyped values, a runtime type adapter factory that picks the
 * MessageFragment subclass from a "fragmentType" label, and a serializer that writes whole-number
 * Doubles as integers. createConverterFactory wraps a fresh Gson from createGson.
 * nullOnEmptyFactory supplies the factory that turns empty response bodies into null before they
 * reach that converter.
 */
package com.freshchat.agent.android.util.parser;

import com.freshchat.agent.android.model.message.fragment.AudioFragment;
import com.freshchat.agent.android.model.message.fragment.ButtonFragment;
import com.freshchat.agent.android.model.message.fragment.CallFragment;
import com.freshchat.agent.android.model.message.fragment.DropDownFragment;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.model.message.fragment.FragmentType;
import com.freshchat.agent.android.model.message.fragment.ImageFragment;
import com.freshchat.agent.android.model.message.fragment.InstagramFragment;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.model.message.fragment.TextFragment;
import com.freshchat.agent.android.model.message.fragment.UnknownFragment;
import com.freshchat.agent.android.model.message.fragment.VideoFragment;
import com.freshchat.agent.android.model.message.fragment.email.response.EmailFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class GsonProvider {
 
    /**
     * Returns a new factory on each call. Retrofit only reaches the Gson converter through it when
     * this factory is added before the one from createConverterFactory.
     */
    public static Converter.Factory nullOnEmptyFactory() {
        return new NullOnEmptyConverterFactory();
    }

    public static Gson createGson() {
        // LONG_OR_DOUBLE makes numbers read into Object or Map values come back as Long when they
        // parse as one and as Double otherwise, so 12 stays 12 rather than 12.0.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, createUtcDateAdapter())
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .registerTypeAdapterFactory(createMessageFragmentAdapter())
                .registerTypeAdapter(Double.class, (JsonSerializer<Double>) GsonProvider::serializeDouble)
                .create();
    }

    public static Converter.Factory createConverterFactory() {
        return GsonConverterFactory.create(createGson());
    }

    /**
     * Dates are written as UTC text to whole seconds, so milliseconds are lost on a write and read
     * round trip. nullSafe handles JSON null in both directions, so the inner adapter never sees
     * it.
     */
    private static TypeAdapter<Date> createUtcDateAdapter() {
        return new TypeAdapter<Date>() {
            @Override
            public void write(JsonWriter out, Date value) throws IOException {
                out.value(createUtcDateFormat().format(value));
            }

            @Override
            public Date read(JsonReader in) throws IOException {
                String text = in.nextString();
                try {
                    // A fresh format on each call means no SimpleDateFormat, which is not
                    // thread-safe, is shared between threads that read at the same time.
                    return createUtcDateFormat().parse(text);
                } catch (ParseException e) {
                    // Other ISO 8601 forms, such as fractions or offsets, are read as Gson's own
                    // date adapter reads them.
                    try {
                        return ISO8601Utils.parse(text, new ParsePosition(0));
                    } catch (ParseException isoException) {
                        // Text that neither parser accepts surfaces as a JsonSyntaxException
                        // carrying the raw text.
                        throw new JsonSyntaxException(text, isoException);
                    }
                }
            }
        }.nullSafe();
    }

    /**
     * In the date pattern, 'Z' is matched as a literal character, not parsed as a zone offset, so
     * the format's own zone, UTC, is the one Date values are read and written in.
     */
    private static DateFormat createUtcDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Each FragmentType's integer, turned into a string, is the label matched against the
     * "fragmentType" field, given as a JSON string or number. registerSubtype throws on a repeated
     * label or class, so two types sharing an integer make createGson itself fail. All subtypes
     * are registered here before the factory reaches GsonBuilder, because the factory reads its
     * registrations when Gson asks it for an adapter.
     */
    private static RuntimeTypeAdapterFactory createMessageFragmentAdapter() {
       RuntimeTypeAdapterFactory typeAdapterFactory =
                RuntimeTypeAdapterFactory.of(MessageFragment.class, "fragmentType");
        typeAdapterFactory.registerSubtype(TextFragment.class, String.valueOf(FragmentType.TEXT.asInt()));
        typeAdapterFactory.registerSubtype(AudioFragment.class, String.valueOf(FragmentType.AUDIO.asInt()));
        typeAdapterFactory.registerSubtype(ImageFragment.class, String.valueOf(FragmentType.IMAGE.asInt()));
        typeAdapterFactory.registerSubtype(ButtonFragment.class, String.valueOf(FragmentType.BUTTON.asInt()));
        typeAdapterFactory.registerSubtype(FileFragment.class, String.valueOf(FragmentType.FILE.asInt()));
        typeAdapterFactory.registerSubtype(VideoFragment.class, String.valueOf(FragmentType.VIDEO.asInt()));
        typeAdapterFactory.registerSubtype(CallFragment.class, String.valueOf(FragmentType.PHONE.asInt()));
        typeAdapterFactory.registerSubtype(DropDownFragment.class, String.valueOf(FragmentType.DROPDOWN.asInt()));
        typeAdapterFactory.registerSubtype(EmailFragment.class,String.valueOf(FragmentType.EMAIL.asInt()));
        typeAdapterFactory.registerSubtype(InstagramFragment.class, String.valueOf(FragmentType.INSTAGRAM.asInt()));
        typeAdapterFactory.registerDefaultSubtype(UnknownFragment.class);
        return typeAdapterFactory;
    }

    // Whole-number doubles are written as longs
    private static JsonElement serializeDouble(Double value, Type type, JsonSerializationContext context) {
        // The Double is unboxed and compared with its long value widened back to double. 3.0
        // equals 3 and is written as 3, and 2.5 does not and stays 2.5. 1e20 saturates to
        // Long.MAX_VALUE, compares unequal and stays a double.
        if (value == value.longValue()) {
            return new JsonPrimitive(value.longValue());
        } else {
            return new JsonPrimitive(value);
        }
    }
}
