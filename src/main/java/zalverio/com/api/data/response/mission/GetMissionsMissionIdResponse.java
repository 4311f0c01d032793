/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package zalverio.com.api.data.response.mission;

public class GetMissionsMissionIdResponse {
}
