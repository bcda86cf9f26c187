// Replacement for the app's backend (which can't be had): its rules and state (users, OTPs, bookings, trips, invoices, photos), in memory.
package stubs.backend;

import com.garbetec.fasttrackcargos.model.Booking;
import com.garbetec.fasttrackcargos.model.LoginResponse;
import com.garbetec.fasttrackcargos.model.LookupResponse;
import com.garbetec.fasttrackcargos.model.ResponseBookingHistory;
import com.garbetec.fasttrackcargos.model.TariffExtras;
import com.garbetec.fasttrackcargos.model.TariffHours;
import com.garbetec.fasttrackcargos.model.TariffOutstation;
import com.garbetec.fasttrackcargos.model.UserDetails;
import com.garbetec.fasttrackcargos.model.VehicleAllocation;
import com.garbetec.fasttrackcargos.model.VehicleType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * The backend's rules, keyed by the path after "/service/api/". Answers are {status "1", response}
 * or {status "0", error}, the codes' texts being in the lookup's response_code table. One
 * instance is one fresh state; every method is synchronized, as tests read OTPs from their own
 * thread.
 */
final class Backend {

    private static class User {
        String username, email, mobile, password, otp, accessId, deviceId, photo;
        boolean verified;
    }

    private static class Trip {
        ResponseBookingHistory booking;
        String owner, packageHours, distance, minutes, invoiceNo, notes;
        boolean outstation;
    }

    private final Gson gson = new Gson();
    private final JsonObject lookup;
    private final LookupResponse tables;
    private final List<VehicleAllocation> fleet;
    private final Map<String, User> users = new HashMap<>(); // by mobile
    private final Map<String, Trip> trips = new LinkedHashMap<>(); // by booking number
    private final Map<String, byte[]> photos = new HashMap<>(); // by file name
    private final Random random = new SecureRandom();
    private int sequence = 10000;

    /** Reads the data file: "lookup" (a LookupResponse) and "fleet" (vehicle allocations). */
    Backend(Reader data) {
        JsonObject root = JsonParser.parseReader(data).getAsJsonObject(); // lenient: allows its comment line
        lookup = root.getAsJsonObject("lookup");
        tables = gson.fromJson(lookup, LookupResponse.class);
        fleet = gson.fromJson(root.get("fleet"), new TypeToken<List<VehicleAllocation>>() {
        }.getType());
    }

    /** The answer of a JSON route, or null for an unknown route. */
    synchronized JsonObject call(String route, JsonObject in) {
        switch (route) {
            case "lookup/all":
                return lookup;
            case "user/add":
                return signUp(in);
            case "user/otpverify":
                return otpVerify(in);
            case "user/resendotp":
            case "user/forgetPassword":
                return sendOtp(in);
            case "user/login":
                return login(in);
            case "user/fpotpverify":
                return resetPassword(in);
            case "user/updateprofile":
                return updateProfile(in);
            case "user/logout":
                return logout(in);
            case "booking/newbook":
                return newBooking(in);
            case "booking/bookedhistory":
                return history(in);
            case "booking/unbooked":
                return cancel(in);
            case "booking/invoice":
                return invoice(in);
            case "operator/trip":
                return moveTrip(in);
            default:
                return null;
        }
    }

    /** driver/upload: a user's profile photo (upload_type "4"), stored under a new file name. */
    synchronized JsonObject upload(String accessId, String uploadType, byte[] bytes) {
        User user = byAccessId(accessId);
        if (user == null) return fail("3024");
        if (!"4".equals(uploadType)) return fail("3001");
        if (bytes.length == 0) return fail("3017");
        photos.remove(user.photo);
        user.photo = "user_" + user.mobile + "_" + (++sequence) + ".png";
        photos.put(user.photo, bytes);
        return ok(user.photo);
    }

    synchronized byte[] photo(String name) {
        return photos.get(name);
    }

    /** Path under which stored user photos are served, as server_info tells the app. */
    String photoFolder() {
        return "/" + tables.getServer_info().get(0).getBase_folder() + "/"
                + tables.getServer_info().get(0).getUser_profile_photo() + "/";
    }

    /** The OTP last issued to a number and not used yet (the SMS gateway's stand-in is the log). */
    synchronized String lastOtp(String mobile) {
        User user = users.get(mobile);
        return user == null ? null : user.otp;
    }

    // user/add: a new number gets 3008, a known unverified one 3006 (its details replaced), both an OTP
    private JsonObject signUp(JsonObject in) {
        String mobile = text(in, "mobile"), password = text(in, "password");
        if (mobile == null || password == null) return fail("3001");
        User user = users.get(mobile);
        if (user != null && user.verified) return fail("3002");
        boolean known = user != null;
        if (!known) {
            user = new User();
            user.mobile = mobile;
            users.put(mobile, user);
        }
        user.username = text(in, "username");
        user.email = text(in, "email");
        user.password = password;
        user.deviceId = text(in, "device_id");
        issueOtp(user);
        return known ? fail("3006") : ok("3008");
    }

    private JsonObject otpVerify(JsonObject in) {
        User user = users.get(text(in, "mobile"));
        if (user == null) return fail("3003");
        if (user.otp == null || !user.otp.equals(text(in, "otp"))) return fail("3005");
        user.otp = null;
        user.verified = true;
        user.deviceId = text(in, "device_id");
        return ok(signIn(user));
    }

    // user/resendotp and user/forgetPassword
    private JsonObject sendOtp(JsonObject in) {
        User user = users.get(text(in, "mobile"));
        if (user == null) return fail("3003");
        issueOtp(user);
        return ok("3007");
    }

    // password = Base64(SHA-256(stored hash + salt)), the digest of Util.getTotalHash without its line breaks
    private JsonObject login(JsonObject in) {
        User user = users.get(text(in, "mobile"));
        String salt = text(in, "password_key_type"), password = text(in, "password");
        if (user == null) return fail("3003");
        if (salt == null || password == null) return fail("3001");
        String expected = Base64.getEncoder().encodeToString(sha256(user.password + salt));
        if (!expected.equals(password.replace("\n", ""))) return fail("3004");
        if (!user.verified) {
            issueOtp(user);
            return fail("3006");
        }
        user.deviceId = text(in, "device_id");
        return ok(signIn(user));
    }

    // user/fpotpverify: the OTP of forgetPassword sets the new hash
    private JsonObject resetPassword(JsonObject in) {
        User user = users.get(text(in, "mobile"));
        String password = text(in, "password");
        if (user == null) return fail("3003");
        if (user.otp == null || !user.otp.equals(text(in, "otp"))) return fail("3005");
        if (password == null) return fail("3001");
        user.password = password;
        user.otp = null;
        user.verified = true;
        return ok("3009");
    }

    private JsonObject updateProfile(JsonObject in) {
        User user = byAccessId(text(in, "access_id"));
        if (user == null) return fail("3024");
        user.username = text(in, "username");
        user.email = text(in, "email");
        return ok("3010");
    }

    private JsonObject logout(JsonObject in) {
        User user = byAccessId(text(in, "access_id"));
        if (user == null) return fail("3027");
        user.accessId = null;
        return ok("3011");
    }

    // booking/newbook: status "0", numbers given here, delivery_date kept as sent (UTC)
    private JsonObject newBooking(JsonObject in) {
        UserDetails details = gson.fromJson(in.get("o_userdetails"), UserDetails.class);
        User user = details == null ? null : byAccessId(details.getAccess_id());
        if (user == null) return fail("3024");
        String type = text(in, "vehicle_type_Id"), hours = text(in, "package_hours");
        boolean outstation = in.has("is_outstation") && in.get("is_outstation").getAsBoolean();
        if (text(in, "source_addr") == null || parseUtc(text(in, "delivery_date")) == null || vehicleType(type) == null
                || hours == null || (!outstation && hourTariff(type, hours) == null)) return fail("3001");

        int n = ++sequence;
        ResponseBookingHistory b = new ResponseBookingHistory();
        b.setBooking_id(String.valueOf(n));
        b.setBooking_number("BN" + n);
        b.setPbr_number("PBR" + n);
        b.setStatus("0");
        b.setSource_addr(text(in, "source_addr"));
        b.setDest_addr(text(in, "destination_addr"));
        b.setSource_latitude(text(in, "source_latitude"));
        b.setSource_longitude(text(in, "source_longitude"));
        b.setDest_latitude(text(in, "dest_latitude"));
        b.setDest_longitude(text(in, "dest_longitude"));
        b.setRecipient_name(text(in, "recipient_name"));
        b.setRecipient_mobile(text(in, "recipient_mobile"));
        b.setLoad_details(text(in, "load_details"));
        b.setVehicle_type_Id(type);
        b.setDelivery_date(text(in, "delivery_date"));
        b.setCreated_on(now());
        b.setUpdated_on(b.getCreated_on());

        Trip trip = new Trip();
        trip.booking = b;
        trip.owner = user.mobile;
        trip.packageHours = hours;
        trip.outstation = outstation;
        trips.put(b.getBooking_number(), trip);
        System.out.println("Booking " + b.getBooking_number() + " for " + user.mobile);
        return ok("3012");
    }

    private JsonObject history(JsonObject in) {
        User user = byAccessId(text(in, "access_id"));
        if (user == null) return fail("3024");
        ArrayList<ResponseBookingHistory> list = new ArrayList<>();
        for (Trip trip : trips.values()) {
            if (trip.owner.equals(user.mobile)) list.add(trip.booking);
        }
        return ok(list);
    }

    // booking/unbooked: allowed until the trip starts
    private JsonObject cancel(JsonObject in) {
        Trip trip = trips.get(text(in, "booking_number"));
        String notes = text(in, "unbook_notes");
        if (trip == null) return fail("3014");
        if (notes == null || notes.trim().isEmpty()) return fail("3001");
        String status = trip.booking.getStatus();
        if (!(status.equals("0") || status.equals("1") || status.equals("2") || status.equals("6"))) return fail("3015");
        trip.notes = notes;
        trip.booking.setStatus("5");
        trip.booking.setCancelled_on(now());
        trip.booking.setUpdated_on(trip.booking.getCancelled_on());
        return ok("3013");
    }

    private JsonObject invoice(JsonObject in) {
        Trip trip = trips.get(text(in, "booking_number"));
        if (trip == null) return fail("3014");
        if (!trip.booking.getStatus().equals("4")) return fail("3016");
        JsonObject invoice = new JsonObject();
        invoice.addProperty("invoice_no", trip.invoiceNo);
        invoice.addProperty("distance", trip.distance);
        invoice.addProperty("total_mins", trip.minutes);
        invoice.addProperty("total", total(trip).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        invoice.add("obooking", gson.toJsonTree(toBooking(trip)));
        return ok(invoice);
    }

    /**
     * Hourly: the package's amount plus the km beyond its km at the extra rate (24 h packages use
     * the is_days "true" rows). Outstation: per started day, the driver batta, and the km at the
     * rate per km, at least the minimum km per day.
     */
    private BigDecimal total(Trip trip) {
        String type = trip.booking.getVehicle_type_Id();
        BigDecimal km = new BigDecimal(trip.distance);
        if (trip.outstation) {
            TariffOutstation t = outstationTariff(type);
            BigDecimal days = BigDecimal.valueOf(Math.max(1, (Integer.parseInt(trip.minutes) + 1439) / 1440));
            BigDecimal minimum = new BigDecimal(t.getMin_km_per_day()).multiply(days);
            return km.max(minimum).multiply(new BigDecimal(t.getAmount_per_km()))
                    .add(new BigDecimal(t.getDriver_batta()).multiply(days));
        }
        TariffHours t = hourTariff(type, trip.packageHours);
        TariffExtras extra = extraTariff(type, t.getIs_days());
        BigDecimal beyond = km.subtract(new BigDecimal(t.getKms())).max(BigDecimal.ZERO);
        return new BigDecimal(t.getAmount()).add(beyond.multiply(new BigDecimal(extra.getAmount_per_kms())));
    }

    /**
     * operator/trip {booking_number, state}: the driver's side, outside the app. Moves a booking
     * one step: "1" driver allocated (the fleet's vehicle of its type), "2" meet customer, "3" trip
     * started, "4" trip ended (with distance in km and minutes). Answers the booking.
     */
    private JsonObject moveTrip(JsonObject in) {
        Trip trip = trips.get(text(in, "booking_number"));
        if (trip == null) return fail("3014");
        ResponseBookingHistory b = trip.booking;
        String state = text(in, "state"), from = b.getStatus();
        boolean next = ("1".equals(state) && (from.equals("0") || from.equals("6")))
                || ("2".equals(state) && from.equals("1"))
                || ("3".equals(state) && from.equals("2"))
                || ("4".equals(state) && from.equals("3"));
        if (!next) return fail("3018");
        if (state.equals("1")) {
            VehicleAllocation allocation = null;
            for (VehicleAllocation a : fleet) {
                if (a.getVehicle_type_id().equals(b.getVehicle_type_Id())) {
                    allocation = a;
                    break;
                }
            }
            if (allocation == null) return fail("3019");
            b.setO_vehicle_allocation(allocation);
        } else if (state.equals("4")) {
            String distance = text(in, "distance"), minutes = text(in, "minutes");
            try {
                trip.distance = new BigDecimal(distance).stripTrailingZeros().toPlainString();
                trip.minutes = String.valueOf(Integer.parseInt(minutes));
            } catch (NumberFormatException | NullPointerException e) {
                return fail("3001");
            }
            trip.invoiceNo = "INV" + (++sequence);
            b.setTrip_ended_on(now());
        }
        b.setStatus(state);
        b.setUpdated_on(now());
        return ok(b);
    }

    private Booking toBooking(Trip trip) {
        ResponseBookingHistory h = trip.booking;
        Booking b = new Booking();
        b.setBooking_id(h.getBooking_id());
        b.setBooking_number(h.getBooking_number());
        b.setPbr_number(h.getPbr_number());
        b.setStatus(h.getStatus());
        b.setBooked_on(h.getCreated_on());
        b.setUpdated_on(h.getUpdated_on());
        b.setDelivery_date(h.getDelivery_date());
        b.setSource_addr(h.getSource_addr());
        b.setSource_latitude(h.getSource_latitude());
        b.setSource_longitude(h.getSource_longitude());
        b.setDest_latitude(h.getDest_latitude());
        b.setDest_longitude(h.getDest_longitude());
        b.setRecipient_name(h.getRecipient_name());
        b.setRecipient_mobile(h.getRecipient_mobile());
        b.setLoad_details(h.getLoad_details());
        b.setVehicle_type_Id(h.getVehicle_type_Id());
        b.setPackage_hours(trip.packageHours);
        b.setO_vehicle_allocation(h.getO_vehicle_allocation());
        return b;
    }

    private LoginResponse signIn(User user) {
        byte[] id = new byte[16];
        random.nextBytes(id);
        user.accessId = String.format("%032x", new java.math.BigInteger(1, id));
        LoginResponse response = new LoginResponse();
        response.setUsername(user.username);
        response.setMobile(user.mobile);
        response.setEmail(user.email);
        response.setAccess_id(user.accessId);
        response.setProfile_image(user.photo);
        return response;
    }

    private void issueOtp(User user) {
        user.otp = String.valueOf(10000 + random.nextInt(90000));
        System.out.println("OTP for " + user.mobile + ": " + user.otp);
    }

    private User byAccessId(String accessId) {
        if (accessId == null) return null;
        for (User user : users.values()) {
            if (accessId.equals(user.accessId)) return user;
        }
        return null;
    }

    private VehicleType vehicleType(String id) {
        for (VehicleType t : tables.getVehicle_type()) {
            if (t.getVehicle_type_id().equals(id)) return t;
        }
        return null;
    }

    private TariffHours hourTariff(String type, String hours) {
        String isDays = hours.equals("24") ? "true" : "false";
        for (TariffHours t : tables.getTariff_hours()) {
            if (t.getVehicle_type_id().equals(type) && t.getHours().equals(hours) && t.getIs_days().equals(isDays)) return t;
        }
        return null;
    }

    private TariffExtras extraTariff(String type, String isDays) {
        for (TariffExtras t : tables.getTariff_extras()) {
            if (t.getVehicle_type_id().equals(type) && t.getIs_days().equals(isDays)) return t;
        }
        return null;
    }

    private TariffOutstation outstationTariff(String type) {
        for (TariffOutstation t : tables.getTariff_outstation()) {
            if (t.getO_vehicle_type().getVehicle_type_id().equals(type)) return t;
        }
        return null;
    }

    private JsonObject ok(Object response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.add("response", gson.toJsonTree(response));
        return answer;
    }

    private static JsonObject fail(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("error", code);
        return answer;
    }

    // a string or number value, null when absent
    private static String text(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    private static String now() {
        return utcFormat().format(new Date());
    }

    private static Date parseUtc(String date) {
        try {
            return date == null ? null : utcFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
