// Stand-in for DataFixerUpper's MapCodec (not served here): decodes one JSON object of the game's data
// into a value.
package com.mojang.serialization;

import com.google.gson.JsonObject;

public interface MapCodec<A> {
    A decode(JsonObject input);
}
