/*
 * Gson factory that reads and writes a polymorphic base type by storing a string label for the
 * concrete class in a named JSON field. Subtypes are registered with labels before use. When Gson
 * asks for the base type, create builds one delegate adapter per registered class and returns an
 * adapter that looks up the label on read and adds it on write. A subtype registered under the
 * fixed default label stands in for unmatched labels and classes, and on read the unmatched label
 * is kept under "originalType".
 */
package com.freshchat.agent.android.util.parser;

import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<?> baseType;

    /**
     * Name of the JSON field that carries the label, as passed to of. typeFieldName is a separate
     * fixed name used only to keep unmatched labels.
     */
    private final String typeFieldName2;

    private final String unknownTypeLabel = "RuntimeTypeAdapterFactory.UNKNOWN_TYPE_LABEL";

    private final String typeFieldName = "originalType";

    private final Map<String, Class<?>> labelToType = new LinkedHashMap<>();

    private final Map<Class<?>, String> typeToLabel = new LinkedHashMap<>();
    
    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        if (typeFieldName == null || baseType == null) {
            throw null;
        }
        this.baseType = baseType;
        this.typeFieldName2 = typeFieldName;
    }

    /**
     * Only a non-blank label present in labelToType counts, and that includes the default label
     * once a default subtype is registered.
     */
    private boolean isRegisteredLabel(String label) {
        if (StringUtils.isBlank(label)) {
            return false;
        } else {
            return labelToType.containsKey(label);
        }
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<T>(baseType, typeFieldName);
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, com.google.gson.reflect.TypeToken<R> type) {
        // Only the exact base class matches, so a field declared as a concrete subtype goes
        // through Gson's other adapters and carries no label. Returning null lets Gson try the
        // next factory.
        if (type.getRawType() != baseType) {
            return null;
        }

        final Map<String, TypeAdapter<?>> labelToAdapter = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToAdapter = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToType.entrySet()) {
            // getDelegateAdapter skips this factory when it looks up each subtype's adapter. The
            // maps are built on each create call, so a subtype registered after Gson has asked for
            // this adapter is not included.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, com.google.gson.reflect.TypeToken.get(entry.getValue()));
            labelToAdapter.put(entry.getKey(), delegate);
            subtypeToAdapter.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            	@Override 
            	public R read(com.google.gson.stream.JsonReader in) throws IOException {
                		JsonElement jsonElement = Streams.parse(in);
                		JsonElement labelJsonElement = jsonElement.getAsJsonObject().get(RuntimeTypeAdapterFactory.this.typeFieldName2);
                		if (labelJsonElement == null) {
                    			throw new JsonParseException("cannot deserialize " + baseType
                        			+ " because it does not define a field named " + typeFieldName2);
                		}
                		String label = labelJsonElement.getAsString();
                		final String errorMessage = "cannot deserialize " + baseType
                        	+ " subtype named "
                        	+ label + "; did you forget to register a subtype?";
                		// Unregistered labels fall back to the default subtype; the label is kept under "originalType"
                		if (!isRegisteredLabel(label)) {
                    			// With the field name "fragmentType", the input
                    			// {"fragmentType":"abc","x":1}, where "abc" is not registered,
                    			// becomes {"x":1,"originalType":"abc"} and is read by the default
                    			// subtype's adapter.
                    			jsonElement.getAsJsonObject().addProperty(typeFieldName, label);
                    			jsonElement.getAsJsonObject().remove(typeFieldName2);
                    			label = unknownTypeLabel;
                    			AppLogger.logError("AGENT_LOG", errorMessage);
                		}

                		@SuppressWarnings("unchecked") 
                		TypeAdapter<R> delegate = (TypeAdapter<R>) labelToAdapter.get(label);
                		if (delegate == null) {
                    			// Reached only when the label is unmatched and no default subtype
                    			// is registered.
                    			throw new JsonParseException(errorMessage);
                		}
                		return delegate.fromJsonTree(jsonElement);
            	}

            	@Override 
            	public void write(com.google.gson.stream.JsonWriter out, R value) throws IOException {
                		Class<?> srcType = value.getClass();
                		String label = typeToLabel.get(srcType);
                		String errorMessage = "cannot serialize " + srcType.getName() + "; did you forget to register a subtype?";
                		// Unregistered types are written with the default subtype and its label
                		if (!isRegisteredLabel(label)) {
                    			label = unknownTypeLabel;
                    			srcType = labelToType.get(unknownTypeLabel);
                    			AppLogger.logError("AGENT_LOG", errorMessage);
                		}

                		TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToAdapter.get(srcType);
                		if (delegate == null) {
                    			throw new JsonParseException(errorMessage);
                		}

                		@SuppressWarnings("unchecked")
                		JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                		JsonObject clone = new JsonObject();
                 		// The label is added first so that it leads the output. If the subtype's
                 		// own JSON already has a field of that name, copying that field replaces
                 		// the label's value.
                 		clone.add(typeFieldName2, new JsonPrimitive(label));
                		for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
                    			clone.add(e.getKey(), e.getValue());
                		}
                		Streams.write(clone, out);
            	}
        	}.nullSafe();
    	}

    	public RuntimeTypeAdapterFactory<T> registerDefaultSubtype(Class<? extends T> type) {
        		// Only one default can exist, since a second call repeats the label and is
        		// rejected as a duplicate.
        		return registerSubtype(type, unknownTypeLabel);
    	}

    	public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        		if (type == null || label == null) {
            			throw null;
        		}
        		if (typeToLabel.containsKey(type) || labelToType.containsKey(label)) {
            			throw new IllegalArgumentException("types and labels must be unique");
        		}
        		labelToType.put(label, type);
        		typeToLabel.put(type, label);
        		return this;
    	}

}
