// Status bar shine: the sprite's colour times its texture, with the light added on top.
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
	vec4 texel = v_color * texture2D(u_texture, v_texCoords);
	gl_FragColor = vec4(min(texel.rgb * 1.2, vec3(1.0)), texel.a);
}
