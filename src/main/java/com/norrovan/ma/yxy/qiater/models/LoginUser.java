/*
 * Login response carrying the tokens, token type, expiry, scope, error fields and the logged-in
 * Person.
 */
package com.norrovan.ma.yxy.qiater.models;

public class LoginUser extends ResultDto {

	public String access_token;
	public String csp_token;
	public String refresh_token;
	public String token_type;
	public long expires_in;
	public String scope;
	// login error
	public String error;
	public String error_description;
	public Person user;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("access_token = ");
		builder.append(access_token);
		builder.append("--- ");
		builder.append("refresh_token = ");
		builder.append(refresh_token);
		builder.append("--- ");
		builder.append("csp_token = ");
		builder.append(csp_token);
		return builder.toString();
	}
}
