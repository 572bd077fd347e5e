package unnamed;

import java.util.Objects;

public final class ApiResponse<T> {

    public final RawResponse rawResponse;

    public final T body;

    public ApiResponse(RawResponse okResponse, T body, ErrorBody errorBody) {
        this.rawResponse = okResponse;
        this.body = body;
    }

    public static <T> ApiResponse<T> success(T body, RawResponse rawResponse) {
        Objects.requireNonNull(rawResponse, "rawResponse == null");
        if (rawResponse.isSuccessful()) {
            return new ApiResponse<>(rawResponse, body, null);
        } else {
            throw new IllegalArgumentException("rawResponse must be successful response");
        }
    }

    /**
     * An {@code ApiResponse} is successful if its raw response is successful.
     */
    public boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    @Override
    public String toString() {
        return rawResponse.toString();
    }
}
